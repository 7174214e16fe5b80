package com.ks.grabone.client.publish;

import java.util.List;

/**
 * 图片文件夹信息
 *
 */
public class PicFolder {
	public String folderName;  // 文件夹名
	public int count = 0;  // 文件夹中文件的个数
	public String folderDate; // 文件夹日期
	/**
	 * Null or empty leaves the folder tile without a cover image.
	 */
	public List<ImageInfo> imageInfos;  //文件夹的内容
}
