/*
 * Embeds an encrypted string in the comment area at the end of a ZIP-format file such as an APK,
 * and reads or removes it. Writing encrypts the UTF-8 bytes through DecryptUtils and frames them
 * as the cipher text, its 2-byte little-endian length and the ASCII marker. That block, plus a
 * trailing copy of the comment length, replaces the comment area whose size the file's last two
 * bytes give. Reading walks back from the file end through these fixed-size fields.
 * getApkCommentValueByKey parses the decrypted text as JSON. The callback variants queue their
 * work on SingleThreadExecutor, while the boolean variants run on the caller's thread.
 */
package com.uc108.mobile.commentsdk;

import android.util.Log;

import com.uc108.mobile.commentsdk.callback.WriteCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONException;
import org.json.JSONObject;

public class CtCommentTool {
	/**
	 * Byte size of each little-endian 16-bit length field.
	 */
	private static final int SHORTLENGTH = 2;
	private static final String CHARSET_NAME = "UTF-8";
	/**
	 * Marker written just before the trailing comment length. read() steps over it by its byte
	 * count.
	 */
	private static final String SIG = "TCY";

	public static String getApkComment(String apkPath) {
		byte[] encComment = readApkContent(apkPath);
		String comment = null;
		// If reading the file failed, encComment is null. Any failure in decryption or decoding is
		// caught and leaves comment null.
		try {
			byte[] comBytes = DecryptUtils.decrypt(new NativeData().getPassword(),
					encComment);
			comment = new String(comBytes, CHARSET_NAME);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return comment;
	}

	/**
	 * 获取apk包中的注释的某个字段值
	 * 
	 * @param apkPath
	 * @param key
	 * @return
	 */
	public static String getApkCommentValueByKey(String apkPath, String key) {
		String apkComment = getApkComment(apkPath);
		String value = null;
		if (apkComment == null) {
			return value;
		}
		try {
			JSONObject jsonObject = new JSONObject(apkComment);
			// Throws when the comment is not JSON or lacks the key, which leaves value null.
			value = jsonObject.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	public static void writeApkComment(String path, String comment,
			WriteCallback callback) {
		if (comment == null) {
			// Error codes used here: 6 null comment, 5 missing file, 4 encoding failure.
			callback.onError(6, "write null Comment errer!s");
			return;
		}
		File file = new File(path);
		if (!file.exists()) {
			callback.onError(5, "File not exits");
			return;
		}

		byte[] byteStr = null;
		try {
			byteStr = comment.getBytes(CHARSET_NAME);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			callback.onError(4, "string to bytes error");
		}
		write(file, byteStr, callback);
	}

	public static boolean writeApkComment(String path, String comment) {
		if (comment == null) {
			return false;
		}
		File file = new File(path);
		if (!file.exists()) {
			return false;
		}

		byte[] byteStr = null;
		try {
			byteStr = comment.getBytes(CHARSET_NAME);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return false;
		}
		return write(file, byteStr);
	}

	/**
	 * 删除摘要信息的方法
	 * 
	 * @param path
	 * @param callback
	 */
	public static void deleteApkComment(final String path,
			final WriteCallback callback) {
		SingleThreadExecutor.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				File srcFile = new File(path); // 需要删除的apk
				if (!srcFile.exists()) {
					callback.onError(5, "File not exists");
					return;
				}
				try {
					RandomAccessFile raf = new RandomAccessFile(path, "rw");
					// The last two bytes are taken as the current comment length. On a file with
					// no comment they are the ZIP end record's own length field, which is 0.
					raf.seek(raf.length() - SHORTLENGTH);
					byte[] bytes = new byte[SHORTLENGTH];

					raf.read(bytes);
					short commentLength = stream2Short(bytes, 0);
					if (commentLength == 0) {
						raf.close();
						callback.onSuccess();
						return;
					}
					Log.d("CommentSDKA", "file length:" + raf.length());
					Log.d("CommentSDKA", "commnetLength:" + commentLength);
					// Example: a 1000-byte file with comment length 40 seeks to 958, the
					// comment-length field, and zeroes it. setLength(960) then ends the file right
					// after that field.
					raf.seek(raf.length() - SHORTLENGTH - commentLength);
					raf.write(new byte[SHORTLENGTH]);
					raf.setLength(raf.length() - commentLength);
					raf.close();
					callback.onSuccess();
				} catch (Exception e) {
					e.printStackTrace();
					callback.onError(1, "写入文件出错");
				}
			}
		});
	}
	
	/**
	 * 删除摘要信息的方法
	 * 
	 * @param path
	 */
	public static boolean deleteApkComment(final String path) {
			File srcFile = new File(path); // 需要删除的apk
			if (!srcFile.exists()) {
				return false;
			}
			try {
				RandomAccessFile raf = new RandomAccessFile(path, "rw");
				raf.seek(raf.length() - SHORTLENGTH);
				byte[] bytes = new byte[SHORTLENGTH];

				raf.read(bytes);
				short commentLength = stream2Short(bytes, 0);
				if (commentLength == 0) {
					raf.close();
					return true;
				}
				Log.d("CommentSDKA", "file length:" + raf.length());
				Log.d("CommentSDKA", "commnetLength:" + commentLength);
				raf.seek(raf.length() - SHORTLENGTH - commentLength);
				raf.write(new byte[SHORTLENGTH]);
				raf.setLength(raf.length() - commentLength);
				raf.close();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
	}

	// 写入添加摘要
	private static boolean write(File path, byte[] content) {
		if (path.exists()) {
			Log.d("CommentSDKA", path + "存在");
		}
		try {
			// Builds the full comment block first, so an encryption failure leaves the file
			// untouched.
			byte[] encryContent = DecryptUtils.encrypt(new NativeData().getPassword(),
					content);
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			buffer.write(encryContent);
			// Example: 16 cipher bytes give the block 16 + 2 + 3 = 21 bytes.
			byte[] shortLen = short2Stream((short) encryContent.length);

			buffer.write(shortLen);
			byte[] sig = SIG.getBytes(CHARSET_NAME);
			buffer.write(sig);
			byte[] outputContent = buffer.toByteArray();
			buffer.close();
			// Refuses blocks longer than 32767 bytes before the file is opened.
			if (outputContent.length > Short.MAX_VALUE) {
				return false;
			}
			RandomAccessFile raf = new RandomAccessFile(path, "rw");
			raf.seek(raf.length() - SHORTLENGTH);
			byte[] bytes = new byte[SHORTLENGTH];
			raf.read(bytes);
			short commentLength = stream2Short(bytes, 0);
			// Points at the end record's comment-length field. Everything after it, including any
			// earlier comment, is overwritten.
			raf.seek(raf.length() - SHORTLENGTH - commentLength);
			// The length field counts the block plus the trailing 2-byte copy: 21 + 2 = 23 for the
			// example above.
			raf.write(short2Stream((short) (outputContent.length + SHORTLENGTH)));
			raf.write(outputContent);
			// The trailing copy keeps the invariant that the file's last two bytes equal the
			// comment length. Later writes, deletes and reads rely on it.
			raf.write(short2Stream((short) (outputContent.length + SHORTLENGTH)));
			// Cuts off any bytes left by an earlier, longer comment.
			raf.setLength(raf.getFilePointer());
			raf.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 把Comment写入现有zip包的注释区
	 * 
	 * @param path
	 * @param content
	 */
	private static void write(final File path, final byte[] content,
			final WriteCallback callback) {
		if (path.exists()) {
			Log.d("CommentSDKA", path + "存在");
		}

		SingleThreadExecutor.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				try {
					byte[] encryContent = DecryptUtils.encrypt(
							new NativeData().getPassword(), content);
					ByteArrayOutputStream buffer = new ByteArrayOutputStream();
					buffer.write(encryContent);
					byte[] shortLen = short2Stream((short) encryContent.length);

					buffer.write(shortLen);
					byte[] sig = SIG.getBytes(CHARSET_NAME);
					buffer.write(sig);
					byte[] outputContent = buffer.toByteArray();

					// 写入的摘要信息不能超出32767
					buffer.close();
					// The throw lands in the catch below, so the callback receives onError(2)
					// followed by onError(1).
					if (outputContent.length > Short.MAX_VALUE) {
						callback.onError(2, "摘要信息超出允许长度");
						throw new IllegalStateException(
								"Zip comment length > 32767.");
					}

					RandomAccessFile raf = new RandomAccessFile(path, "rw");
					raf.seek(raf.length() - SHORTLENGTH);
					byte[] bytes = new byte[SHORTLENGTH];
					raf.read(bytes);
					short commentLength = stream2Short(bytes, 0);

					raf.seek(raf.length() - SHORTLENGTH - commentLength);
					raf.write(short2Stream((short) (outputContent.length + SHORTLENGTH)));
					raf.write(outputContent);
					raf.write(short2Stream((short) (outputContent.length + SHORTLENGTH)));
					raf.setLength(raf.getFilePointer());
					raf.close();
					callback.onSuccess();
				} catch (Exception e) {
					e.printStackTrace();
					callback.onError(1, "写入文件出错");
				}
			}
		});
	}

	private static byte[] read(File path) throws Exception {
		byte[] sigBytes = new byte[SIG.getBytes(CHARSET_NAME).length];
		RandomAccessFile raf = new RandomAccessFile(path, "r");
		long pos = raf.length();
		// Skips the trailing length copy and the 3-byte marker, then steps back 2 more. For a
		// 1000-byte file this reads the cipher length at 993, and 16 cipher bytes are read from
		// 977.
		pos = pos - sigBytes.length - SHORTLENGTH;
		byte[] shortBuf = new byte[SHORTLENGTH];
		pos = pos - shortBuf.length;
		readFully(raf, pos, shortBuf);
		short commentLength = stream2Short(shortBuf, 0);
		Log.d("CommentSDKA", "" + commentLength);
		// A stored length that is negative as a short throws here. readApkContent turns that into
		// null.
		byte[] comment = new byte[commentLength];
		pos = pos - commentLength;
		// 读取注释
		readFully(raf, pos, comment);
		raf.close();
		return comment;
	}

	private static void readFully(RandomAccessFile raf, long pos, byte[] buffer)
			throws IOException {
		raf.seek(pos);
		// readFully throws EOFException if the file ends before the buffer is filled.
		raf.readFully(buffer);
	}

	private static byte[] readApkContent(String apkPath) {
		byte[] content = null;
		File file = new File(apkPath);
		if (!file.exists()) {
			return null;
		}
		try {
			content = read(file);
		} catch (Exception e) {
			// Every read failure, including a file without this comment layout, collapses to null.
			return null;
		}
		return content;
	}

	/**
	 * Little-endian, matching ZIP length fields: {0x17, 0x00} gives 23.
	 */
	private static short stream2Short(byte[] bytes, int offset) {
		ByteBuffer buf = ByteBuffer.allocate(SHORTLENGTH);
		buf.order(ByteOrder.LITTLE_ENDIAN);
		buf.put(bytes[offset]);
		buf.put(bytes[offset + 1]);
		return buf.getShort(0);
	}

	private static byte[] short2Stream(short len) {
		ByteBuffer buf = ByteBuffer.allocate(SHORTLENGTH);
		buf.order(ByteOrder.LITTLE_ENDIAN);
		buf.putShort(len);
		((Buffer) buf).flip();
		// array() returns the whole 2-byte backing array, whatever the buffer position is.
		return buf.array();
	}

}
