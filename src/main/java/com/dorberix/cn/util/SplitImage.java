/*
 * Splits a bitmap into a grid of CImagePiece objects, each holding its own bitmap and grid index,
 * and shows a bitmap turned by whole quarter turns.
 */
package com.dorberix.cn.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.ImageView;

import com.dorberix.cn.myincome.bean.CImagePiece;

import java.util.ArrayList;
import java.util.List;

/**
 * Cuts the picture check-code into pieces and turns a piece by quarter turns.
 */
public class SplitImage {

	/**
	 * 把图片切成 xPiece 列 yPiece 行的碎片, 按行从左到右排列
	 */
	public static List<CImagePiece> split(Bitmap bitmap, int xPiece, int yPiece) {
		List<CImagePiece> pieces = new ArrayList<CImagePiece>(xPiece * yPiece);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Integer division: a 301 px wide image in 3 columns gives 100 px pieces, and the last
		// pixel column is left out.
		int pieceWidth = width / xPiece;
		int pieceHeight = height / yPiece;
		for (int i = 0; i < yPiece; i++) {
			for (int j = 0; j < xPiece; j++) {
				CImagePiece piece = new CImagePiece();
				// Row-major index: with 3 columns, row 1, column 2 gets 2 + 1 * 3 = 5.
				piece.index = j + i * xPiece;
				int x = j * pieceWidth;
				int y = i * pieceHeight;
				piece.bitmap = Bitmap.createBitmap(bitmap, x, y, pieceWidth, pieceHeight);
				pieces.add(piece);
			}
		}
		return pieces;
	}

	/**
	 * 把碎片转 count 个 90 度后显示在 view 上
	 */
	public static void scaleImage(Bitmap bitmap, ImageView view, int count, Context context) {
		if (bitmap == null || view == null) {
			return;
		}
		Matrix matrix = new Matrix();
		// count 5 gives 90 degrees; a negative count turns the other way.
		matrix.postRotate(90 * (count % 4));
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		view.setImageBitmap(rotated);
	}
}
