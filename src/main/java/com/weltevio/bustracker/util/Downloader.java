package com.weltevio.bustracker.util;

import android.content.Context;
import android.util.TypedValue;

import com.weltevio.bustracker.exception.BusApiException;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Static helpers for fetching over URLConnection, SAX parsing, file and stream copying, and dp
 * conversion.
 */
public class Downloader {

	public static String downloadText(String url) {
		// The single 3000 ms value is used as both the connect timeout and the read timeout.
		return downloadText(url, 3000);
	}

	/**
	 * Downloads the resource specified by the url as text
	 * 
	 * @param url
	 *            url of the resource
	 * @param timeout
	 *            connect and read timeout in milliseconds
	 * @return the data string of the url, or an empty string on failure
	 */
	public static String downloadText(String url, int timeout) {
		// Any exception, including a malformed URL or a timeout, is logged and turned into "", so
		// callers cannot tell a failure from an empty body.
		try {
			URL downloadUrl = new URL(url);
			URLConnection conn = downloadUrl.openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);

			InputStream in = conn.getInputStream();
			// InputStreamReader without a charset decodes with the platform default charset.
			BufferedReader reader = new BufferedReader(new InputStreamReader(in),
					1024);
			StringWriter writer = new StringWriter();
			char buf[] = new char[1024];
			// read returns -1 only at end of stream; a zero-length read just writes nothing and
			// the loop goes on.
			for (int count; (count = reader.read(buf)) != -1;)
				writer.write(buf, 0, count);
			reader.close();
			String text = writer.toString();
			writer.close();
			return text;
		} catch (Exception e) {
			AppUtils.logDebug("YPUtils downloadText error :" + e.getMessage());
		}
		return "";
	}

	/**
	 * Parses an XML InputStream with given handler
	 * input is automatically closed after successful parsing
	 * 
	 * @param handler
	 *            a SAX event handler
	 * @param in
	 *            stream for parsing
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 */
	public static void parseXml(DefaultHandler handler, InputStream in) throws IOException,
			ParserConfigurationException, SAXException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Disabling external general and parameter entities keeps the parser from loading outside
		// resources named in a DOCTYPE.
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser parser = factory.newSAXParser();
		parser.parse(in, handler);
		in.close();
	}

	/**
	 * Fetches and parses an XML document
	 * 
	 * @param handler
	 *            a SAX event handler
	 * @param url
	 *            url of the document
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @return date and last-modified time of the document
	 */
	public static DownloadResult fetchXml(DefaultHandler handler, String url) throws IOException,
			ParserConfigurationException, SAXException {
		URL downloadUrl = new URL(url);
		URLConnection conn = downloadUrl.openConnection();
		// Every fetch below uses a 3 s connect timeout and a 5 s read timeout.
		conn.setConnectTimeout(3000);
		conn.setReadTimeout(5000);

		InputStream in = conn.getInputStream();

		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser parser = factory.newSAXParser();
		parser.parse(in, handler);
		in.close();

		// Both values come from the Date and Last-Modified response headers in ms since the epoch,
		// and are 0 when the header is absent.
		DownloadResult result = new DownloadResult();
		result.date = conn.getDate();
		result.lastModified = conn.getLastModified();
		return result;
	}

	/**
	 * Fetches and parses a compressed XML document
	 * 
	 * @param handler
	 *            a SAX event handler
	 * @param url url of the compressed XML document
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @return date and last-modified time of the document
	 */
	public static DownloadResult fetchCompressedXml(DefaultHandler handler, String url)
			throws IOException, ParserConfigurationException, SAXException {

		HttpURLConnection conn = (HttpURLConnection)new URL(url).openConnection();
		conn.setConnectTimeout(3000);
		conn.setReadTimeout(5000);
		
		// InflaterInputStream with its default Inflater expects zlib-wrapped deflate data, not
		// gzip.
		InputStream in = new java.util.zip.InflaterInputStream(conn.getInputStream());
		
		// 210 and 211 are non-standard status codes. 210 becomes BusApiException, while 211 and
		// 404 become FileNotFoundException; RouteUpdateTask retries a FileNotFoundException at the
		// normal update interval.
		switch (conn.getResponseCode()) {
			case 404:
				throw new FileNotFoundException();
			case 210:
				throw new BusApiException();
			case 211:
				throw new FileNotFoundException();
		}

		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser parser = factory.newSAXParser();
		parser.parse(in, handler);
		in.close();

		DownloadResult result = new DownloadResult();
		result.date = conn.getDate();
		result.lastModified = conn.getLastModified();
		return result;
	}

	/**
	 * Parses a compressed XML InputStream with given handler
	 * input is automatically closed after successful parsing
	 * 
	 * @param handler
	 *            a SAX event handler
	 * @param in
	 *            compressed XML stream
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 */
	public static void parseCompressedXml(DefaultHandler handler, InputStream in)
			throws IOException, ParserConfigurationException, SAXException {

		// Same zlib-wrapped deflate format as fetchCompressedXml.
		InputStream ins = new java.util.zip.InflaterInputStream(in);

		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser parser = factory.newSAXParser();
		parser.parse(ins, handler);
		in.close();
	}

	/**
	 * Downloads a file
	 * 
	 * @param url
	 *            url of the file
	 * @param file
	 *            target output file
	 * @throws IOException
	 */
	public static void downloadFile(String url, File file) throws IOException {
		URL downloadUrl = new URL(url);
		URLConnection conn = downloadUrl.openConnection();
		conn.setConnectTimeout(3000);
		conn.setReadTimeout(5000);

		// The target is truncated before any data arrives, so an interrupted download leaves it
		// partly written; downloadFileAtomically writes to a temp file instead.
		InputStream in = conn.getInputStream();
		OutputStream out = new FileOutputStream(file);
		byte[] buf = new byte[1024];
		try {
			for (int len; (len = in.read(buf)) > 0;) {
				out.write(buf, 0, len);
			}
		} finally {
			out.close();
			in.close();
		}
	}

	/**
	 * Downloads a file atomically by cacheing it first
	 * 
	 * @param url
	 *            url of the file
	 * @param file
	 *            target output file
	 * @throws IOException
	 */
	public static void downloadFileAtomically(Context context, String url, File file)
			throws IOException {
		URL downloadUrl = new URL(url);
		URLConnection conn = downloadUrl.openConnection();
		conn.setConnectTimeout(3000);
		conn.setReadTimeout(5000);

		// The temp name is the target's name plus ".tmp" in the app cache dir, e.g. routes.db
		// gives routes.db.tmp. Two downloads to files with the same name share this temp file.
		File cache = new File(context.getCacheDir(), file.getName() + ".tmp");
		InputStream in = conn.getInputStream();
		OutputStream out = new FileOutputStream(cache);
		byte[] buf = new byte[1024];
		try {
			for (int len; (len = in.read(buf)) > 0;) {
				out.write(buf, 0, len);
			}
		} finally {
			out.close();
			in.close();
		}

		// The existing target is deleted first so that the rename can take its name.
		if (file.exists())
			file.delete();
		cache.renameTo(file);
	}

	/**
	 * Unzips a ZIP file into a directory.
	 * 
	 * @param targetDir
	 *            subfolder to contain the unzipped file
	 * @param zipfile
	 *            zipped file as the source
	 * @throws IOException
	 */
	public static void unzip(File targetDir, File zipfile) throws IOException {
		InputStream is = new FileInputStream(zipfile); 
		ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is)); 
		ZipEntry entry; 
		byte[] buffer = new byte[1024];
		
		if (!targetDir.exists())
			targetDir.mkdirs();
		
		// The separator on the base path stops "/x/app2/f" from passing as inside "/x/app". An
		// entry such as "../f" canonicalizes outside the base and is rejected.
		String basePath = targetDir.getCanonicalPath() + File.separator;
		while ((entry = zis.getNextEntry()) != null){
			String entryName = entry.getName();
			File outFile = new File(targetDir.getAbsolutePath(), entryName);
			if (!outFile.getCanonicalPath().startsWith(basePath)) {
				zis.close();
				throw new IOException("Zip entry is outside of the target dir: " + entryName);
			}
			// A folder entry only makes its folder; a file's folders are made before it is written.
			if (entry.isDirectory()) {
				outFile.mkdirs();
				continue;
			}
			outFile.getParentFile().mkdirs();
			FileOutputStream fout = new FileOutputStream(outFile); 
			while (true) {
				int bytes = zis.read(buffer);
				if (bytes == -1) break;
				fout.write(buffer, 0, bytes);
			}
			fout.close();   
			zis.closeEntry();
		}
		zis.close();
	}

	/**
	 * Copies stream to output and closes itself
	 * 
	 * @param in
	 *            input stream
	 * @param out
	 *            output stream
	 * @throws IOException
	 */
	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		// Both streams are closed only when the copy finishes; an exception leaves them open.
		byte[] buf = new byte[2048];
		for (int len; (len = in.read(buf)) > 0;)
			out.write(buf, 0, len);
		in.close();
		out.close();
	}

	/**
	 * Converts number of DP to number of pixels
	 * 
	 * @param dp
	 *            number of DP
	 * @return number of pixels
	 */
	public static int dpToPx(Context context, int dp) {
		// The cast truncates: 16 dp at density 2.0 gives 32 px, and 3 dp at density 1.5 gives 4.5,
		// which becomes 4.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	/**
	 * Deletes a file with exception suppressed
	 * 
	 * @param fileName
	 *            path of the file
	 */
	public static void deleteFile(String fileName) {
		// File.delete returns false rather than throwing for a missing file; the catch covers
		// errors such as SecurityException.
		try {
			new File(fileName).delete();
		} catch (Exception e) {
			// suppress
		}
	}
}
