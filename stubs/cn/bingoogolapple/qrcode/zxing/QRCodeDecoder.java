// Stand-in for bga-qrcode's cn.bingoogolapple.qrcode.zxing.QRCodeDecoder (served by no registry):
// reads a QR code (or another barcode) from a bitmap with the served zxing core.
package cn.bingoogolapple.qrcode.zxing;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

public class QRCodeDecoder {

	/** The text of the code in the bitmap; null if none is found. Call off the main thread. */
	public static String syncDecodeQRCode(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		MultiFormatReader reader = new MultiFormatReader();
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
			return result.getText();
		} catch (Exception e) {
			try {
				Result result = reader.decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)), hints);
				return result.getText();
			} catch (Exception e2) {
				return null;
			}
		}
	}
}
