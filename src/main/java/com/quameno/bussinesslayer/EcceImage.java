package com.quameno.bussinesslayer;

import java.io.Serializable;

/**
 * One image of a product: the file the product uses and the file the user picked.
 */
public class EcceImage implements Serializable {

	private String filename;
	private String filepath;
	private String originalFilepath;

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	/** The picked file; the product's own file where no other was picked. */
	public String getOriginalFilepath() {
		return originalFilepath != null ? originalFilepath : filepath;
	}

	public void setOriginalFilepath(String originalFilepath) {
		this.originalFilepath = originalFilepath;
	}
}
