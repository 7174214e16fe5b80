/*
 * Exercises PicFolderActivity and PicImageActivity against two JPEGs put in the media store.
 * Pictures chosen are appended to the static Bimp.diaryPicDrr, which already holds five paths, so
 * the cap of six lets exactly one more in and refuses the second. The folder screen lists one
 * folder with both pictures. Picking the folder finishes that screen and opens the picture grid,
 * whose confirm button finishes with the chosen path at index 5.
 */
package com.ks.grabone.client.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.util.Arrays;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.ks.grabone.client.AppDriver;
import com.ks.grabone.client.DeviceCamera;
import com.ks.grabone.client.R;

/** The album picker nothing in the app opens: folders from MediaStore, pictures, the cap, Bimp's list. */
@RunWith(RobolectricTestRunner.class)
public class AlbumPickerTest {

	@After
	public void tearDown() {
		// Bimp.diaryPicDrr is static and outlives the test, so its paths must not leak into the
		// next test.
		Bimp.diaryPicDrr.clear();
	}

	@Test
	public void picksAPictureFromTheDevicesOneFolder() throws Exception {
		DeviceCamera.install();
		RuntimeEnvironment.getApplication().onCreate(); // the app reads the card's state when it starts
		addPicture("IMG_1.jpg");
		addPicture("IMG_2.jpg");
		Bimp.picType = 1;
		Bimp.diaryPicDrr.addAll(Arrays.asList("a", "b", "c", "d", "e")); // picked earlier: one more fits

		PicFolderActivity folders = Robolectric.buildActivity(PicFolderActivity.class).setup().get();
		GridView folderGrv = (GridView) folders.findViewById(R.id.picGrv);
		// Both pictures share one bucket, so they group into a single folder.
		assertEquals(1, folderGrv.getAdapter().getCount());
		assertEquals("Pictures\n2\n", AppDriver.texts(folderGrv.getAdapter().getView(0, null, folderGrv)));
		// Picking a folder finishes the folder screen; the picture grid is the activity it
		// started.
		folderGrv.performItemClick(null, 0, 0);
		assertTrue(folders.isFinishing());

		PicImageActivity images = (PicImageActivity) AppDriver.openStarted(folders);
		GridView picGrv = (GridView) images.findViewById(R.id.picGrv);
		ListAdapter cells = picGrv.getAdapter();
		View first = cells.getView(0, null, picGrv);
		View second = cells.getView(1, null, picGrv);
		first.performClick();
		assertEquals(View.VISIBLE, first.findViewById(R.id.selectIgv).getVisibility());
		second.performClick();
		// With five held and one just chosen, the second pick hits the cap of six; the toast may
		// arrive later, hence the wait.
		AppDriver.waitFor(() -> "您最多只能选择6张图片".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, second.findViewById(R.id.selectIgv).getVisibility());

		images.findViewById(R.id.definiteBtn).performClick();
		assertTrue(images.isFinishing());
		// The five earlier paths plus the one chosen make six, and the new one is appended at
		// index 5.
		assertEquals(6, Bimp.diaryPicDrr.size());
		assertEquals(((ImageInfo) cells.getItem(0)).imagePath, Bimp.diaryPicDrr.get(5));
		assertTrue(Bimp.diaryPicDrr.get(5).endsWith(".jpg"));
	}

	/** Stores a picture in the device's media store, in its Pictures folder. */
	private static void addPicture(String name) throws Exception {
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// The same bucket id for every picture is what puts them in the one folder.
		values.put(MediaStore.Images.Media.BUCKET_ID, "1028075469");
		Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		OutputStream out = cr.openOutputStream(uri);
		// A real 64×48 JPEG is written so the stored entry has image data behind it.
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}
}
