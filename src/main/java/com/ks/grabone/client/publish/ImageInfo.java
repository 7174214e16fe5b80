/*
 * Serializable record of one picture: its id, thumbnail and full image paths, and a selection
 * flag.
 */
package com.ks.grabone.client.publish;

import java.io.Serializable;

/**
 * 图片文件信息
 *
 */
public class ImageInfo implements Serializable {
	private static final long serialVersionUID = 4363295162571760465L;
	public String id;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
}
