/*
 * Downloads a URL over HTTP into a file under the app's private files directory, or reads the
 * whole response as one string. The constructor opens an HttpURLConnection that downloadAsString
 * and getLength share, while the two file methods each open their own request.
 * doDownloadTheFile_test resumes from the current file length with a Range header; down2sd
 * rewrites the file from the start. Both report progress, and -100 on failure, through a
 * downhandler, and both can be paused through setIsStop from another thread.
 */
package com.dorberix.cn.util;

import android.content.Context;
import android.widget.Toast;

import com.calretix.talk.utils.BaseComFunc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;

/**
 * 下载文件的主方法调用，其中主要是用，IO的知识
 */
public class DownloadFile{
	private String urlstr;
	private String sdcard;
	/**
	 * Opened once in the constructor and null if the URL could not be parsed or opened;
	 * downloadAsString then returns an empty string because its catch absorbs the resulting
	 * exception.
	 */
	private HttpURLConnection urlcon;
	Context context;
	/**
	 * Read on every pass of both download loops; volatile so a value set by setIsStop on another
	 * thread is seen there.
	 */
	volatile Boolean isStop = false;
	public DownloadFile(String url, Context _context)
	{
		this.urlstr=url;
		context = _context;
		// The app's files directory followed by a slash, so dir and filename can be appended
		// directly.
		this.sdcard=_context.getFilesDir()+"/";
		this.urlcon=getConnection();
	}

	//将下载的内容变成一个字符串
	public String downloadAsString()
	{
		StringBuilder Treturn=new StringBuilder();
		try
		{
			InputStream in=urlcon.getInputStream();
			BufferedReader br=new BufferedReader(new InputStreamReader(in));
			String temp;
			// readLine drops line terminators, so lines are joined with nothing between them: a
			// body of "a\nb" yields "ab".
			while ((temp=br.readLine())!=null)
			{
				Treturn.append(temp);
			}
			br.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return Treturn.toString();
	}
	//通过url得到一个数据连接
	private HttpURLConnection getConnection()
	{
		HttpURLConnection urlcon=null;
		try
		{
			URL url=new URL(urlstr);
			urlcon=(HttpURLConnection)url.openConnection();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return urlcon;
	}

	//获得下载数据的大小
	public int getLength()
	{
		// Asking for the content length makes the shared connection send its request; -1 comes
		// back when the server gives no length.
		return urlcon.getContentLength();
	}

	public void setIsStop(Boolean _isStop) {
		isStop = _isStop;
	}

	/**
	 * 断点续传下载文件，文件保存在应用私有目录 files/dir 下
	 * @param dir 下载到什么地方
	 * @param filename 文件名
	 */
	public File doDownloadTheFile_test(String dir,String filename,String endPos,downhandler handler){

		File dirFile = new File(sdcard +dir);
		if(!dirFile.exists()){
			// mkdir creates only the last level, so a nested dir works only when its parents
			// already exist.
			dirFile.mkdir();
		}
		File file = new File(sdcard +dir+"/"+filename);
		long pos = 0;
		try{
			if(file.exists()){
				pos = file.length();
				// setSize takes an int, so a longer file is not reported here, and the
				// Integer.valueOf further down then throws, which the catch reports as -100.
				if(pos<=Integer.MAX_VALUE){
					handler.setSize(Integer.valueOf(pos+""));
				}
			}
		}catch (Exception e){

		}
		InputStream is = null;
		RandomAccessFile fos = null;
		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet(urlstr);

			// Open-ended range from the resume offset: a 5000-byte file on disk sends
			// "bytes=5000-".
			Header header_size = new BasicHeader("Range","bytes="+pos+"-");
			request.addHeader(header_size);
			HttpResponse response = client.execute(request);
			int status = response.getStatusLine().getStatusCode();
			// HTTP 416 means the range can't be served, as when the local file already covers the
			// whole resource, so the file is returned without writing.
			if(status == 416){
				return file;
			}
			is = response.getEntity().getContent();
			if(is==null){
				throw new RuntimeException("stream is null");
			}
			// Read-write mode keeps the existing bytes, and seek moves past them so new data lands
			// at the resume offset.
			fos= new RandomAccessFile(file,"rw");
			fos.seek(pos);
			byte [] buf =new byte[1024];
			// Starting at the resume offset makes each setSize carry the total bytes on disk, not
			// just this session's.
			int downloadfilesize = Integer.valueOf(pos+"");
			do{
				// While stopped, each pass only re-reports the size and goes straight to the
				// network test; reading resumes once isStop is cleared.
				if(isStop) {
					handler.setSize(downloadfilesize);
					continue;
				}
				int numread = is.read(buf);
				if(numread<=0){
					break;
				}
				fos.write(buf,0,numread);
				downloadfilesize += numread;
				handler.setSize(downloadfilesize);
			} while(BaseComFunc.isNetworkAvailable(context));
			fos.close();
			is.close();
		}catch(Exception ex){
			handler.setSize(-100);
			System.out.println(ex.getMessage());
		}finally{
			if(fos != null){
				try { fos.close(); } catch (IOException e) { }
			}
			if(is != null){
				try { is.close(); } catch (IOException e) { }
			}
		}
		return file;
	}

	//下载数据到应用私有目录
	public File down2sd(String dir,String filename,String endPos,downhandler handler)
	{
		File dirFile = new File(sdcard +dir);
		if(!dirFile.exists()){
			dirFile.mkdir();
		}
		File file=new File(sdcard+dir+"/"+filename);
		long pos = 0;

		try
		{
			file.exists();
			HttpURLConnection conn=null;
			InputStream is=null;
			FileOutputStream fos=null;
			try
			{
				URL url=new URL(urlstr);
				conn=(HttpURLConnection)url.openConnection();
				// The 10 second limit covers only establishing the connection, not reads.
				conn.setConnectTimeout(10000);
				is=conn.getInputStream();
				// Opened without append, so any earlier content is replaced and the counter starts
				// at 0.
				fos=new FileOutputStream(file);
				byte[] buf=new byte[256];
				conn.connect();
				double count1=0;
				int downloadfilesize = Integer.valueOf(pos+"");
				// A status of 400 or above shows a short toast and writes nothing.
				if (conn.getResponseCode()>=400)
				{
					Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
				}
				else
				{
					while(BaseComFunc.isNetworkAvailable(context) && count1<=100)
					{
						if(isStop) {
							handler.setSize(downloadfilesize);
							continue;
						}
						if (is == null) {
							Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
							break;
						}
						int numRead=is.read(buf);
						if(numRead<=0)
						{
							break;
						}
						else
						{
							fos.write(buf,0,numRead);
						}
						downloadfilesize += numRead;
						handler.setSize(downloadfilesize);
					}
					// A lost network after the loop is reported as -100, the same value used for
					// I/O failures.
					if (!BaseComFunc.isNetworkAvailable(context)) {
						System.out.println("-100");
						handler.setSize(-100);
					}
				}
				System.out.println("222222222222222222222222");
				conn.disconnect();
				fos.close();
				is.close();
			}
			catch (IOException e)
			{
				// Only IOException reports -100; other exceptions reach the outer catch, which
				// sends nothing and still returns the file.
				handler.setSize(-100);
				e.printStackTrace();
				System.out.println(e.getMessage());
			}
			finally
			{
				if (fos != null) {
					try { fos.close(); } catch (IOException e) { }
				}
				if (is != null) {
					try { is.close(); } catch (IOException e) { }
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		catch (Exception e)
		{

		}
		return file;
	}

	/**
	 * Inner, non-static class, so an instance needs an enclosing DownloadFile, e.g. download.new
	 * downhandler() { ... }; setSize receives the running byte total or -100.
	 */
	public abstract class downhandler{
		public abstract void setSize(int size);
	}
}
