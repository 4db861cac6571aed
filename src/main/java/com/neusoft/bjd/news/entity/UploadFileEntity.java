/*
 * Describes one file picked for upload: path, name, size in bytes, a display size string, its
 * kind, and a thumbnail Bitmap. fileSize and fileSizeString are set independently, so the caller
 * must keep them consistent. The Bitmap is held by reference.
 */
package com.neusoft.bjd.news.entity;

import android.graphics.Bitmap;

/**
 * 上传文件实体
 */
public class UploadFileEntity {

	/** 文件路径 */
	private String filePath;

	/** 文件名 */
	private String fileName;

	/** 文件大小(字节) */
	private int fileSize;

	/** 文件大小(显示用) */
	private String fileSizeString;

	/** 文件类型 */
	private File_Type fileType;

	/** 缩略图 */
	private Bitmap bitmap;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getFileSize() {
		return fileSize;
	}

	/**
	 * The size is an int, so it holds at most 2147483647 bytes, about 2 GB.
	 */
	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public String getFileSizeString() {
		return fileSizeString;
	}

	public void setFileSizeString(String fileSizeString) {
		this.fileSizeString = fileSizeString;
	}

	public File_Type getFileType() {
		return fileType;
	}

	public void setFileType(File_Type fileType) {
		this.fileType = fileType;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** 文件类型 */
	public enum File_Type {
		/**
		 * The three kinds of album media a chosen file can be.
		 */
		File_Type_Image_album, File_Type_Video_album, File_Type_Audio_album
	}

}
