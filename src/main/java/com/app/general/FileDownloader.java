package com.app.general;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL with a plain GET and writes the body into a file (DownloadSpk's PDF download).
 */
public class FileDownloader {

	private static final int BUFFER_SIZE = 1024 * 1024;

	/**
	 * Failures are logged only; the caller's file is then left as it was or partly written.
	 */
	public static void downloadFile(String fileUrl, File directory) {
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(fileUrl);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.connect();

			InputStream inputStream = urlConnection.getInputStream();
			FileOutputStream fileOutputStream = new FileOutputStream(directory);
			byte[] buffer = new byte[BUFFER_SIZE];
			int bufferLength;
			while ((bufferLength = inputStream.read(buffer)) > 0) {
				fileOutputStream.write(buffer, 0, bufferLength);
			}
			fileOutputStream.close();
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
	}
}
