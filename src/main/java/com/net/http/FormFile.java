/*
 * Wraps one file for a form upload with the name it is sent under, the form parameter name and the
 * charset; null arguments keep the defaults. getData returns the whole file contents and uses up
 * the stream.
 */
package com.net.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FormFile {
	private final String tag = "FormFile";
	/* 上传文件的数据 */
	private byte[] data;
	private File file;
	private InputStream stream = null;
	/* 文件名称 */
	private String sendName;
	/* 请求参数名称*/
	private String uploadParamName = "360zhifu/error_param";
	private String charset = "UTF-8";
	
	public FormFile(String file_name_to_send, File file_to_send, String param_name, String var_charset) {
		this.sendName = file_name_to_send;
		AppLog.warn(tag, "FormFile, file_send_name is : " + this.sendName);
		this.file = file_to_send;
		try {
			// The stream is opened at once; if the file is missing it stays null and getData opens
			// it later.
			stream = new FileInputStream(file_to_send);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		if (param_name != null) {
			this.uploadParamName = param_name;
		}
		if (var_charset != null) {
			this.charset = var_charset;
		}
	}
	
	public File getFile() {
		return file;
	}
	
	public InputStream getStream() {
		return stream;
	}
	
	public byte[] getData() throws IOException {
		//如果指定了原始字节数据，那么直接返回
		if(this.data != null)
			return this.data;
		else if(this.file != null){
			if (stream == null) {
				stream = new FileInputStream(this.file);
			}
			byte[] bytes = new byte[(int) file.length()];

			int offset_file = 0;
			int num;

			// Reads until the buffer is full or the stream ends; a stream that ends early leaves
			// the offset short of the length, and null is returned.
			while (offset_file < bytes.length) {
				num = stream.read(bytes, offset_file, bytes.length - offset_file);
				if (num < 0) {
					break;
				}
				offset_file = offset_file + num;
			}

			// The stream is closed and cleared, so a second call opens the file again.
			stream.close();
			stream = null;

			if(offset_file != (int) file.length()) {
				AppLog.warn(tag, "getData, offset_file != (int) file.length()!");
				return null;
			}

			return bytes;
		}
		AppLog.warn(tag, "getData, file is null!");
		return null;
	}

	public String getUploadParamName() {
		return uploadParamName;
	}

	public String getSendName() {
			return sendName;
	}
}
