// Stand-in for AndEngine's BitmapTextureAtlasTextureRegionFactory (no bitmaps): regions sized from each PNG's header in the app's assets.
package org.anddev.andengine.opengl.texture.atlas.bitmap;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import android.content.Context;

import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.Debug;

public class BitmapTextureAtlasTextureRegionFactory {
	private static String sAssetBasePath = "";

	/** Put in front of every asset name that follows, e.g. "gfx/". */
	public static void setAssetBasePath(final String pAssetBasePath) {
		// Stored as given, unlike AndEngine, which throws IllegalArgumentException unless the path
		// ends with "/" or is empty.
		sAssetBasePath = pAssetBasePath;
	}

	public static TextureRegion createFromAsset(final BuildableBitmapTextureAtlas pBuildableBitmapTextureAtlas, final Context pContext, final String pAssetPath) {
		return createFromAsset(pBuildableBitmapTextureAtlas, pContext, pAssetPath, 0, 0);
	}

	public static TextureRegion createFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext, final String pAssetPath, final int pTexturePositionX, final int pTexturePositionY) {
		final String path = sAssetBasePath + pAssetPath;
		// Only a PNG header is read, whereas AndEngine has Android decode the image bounds and so
		// accepts any format the platform reads.
		final int[] size = readPngSize(pContext, path);
		final TextureRegion textureRegion = new TextureRegion(pBitmapTextureAtlas, pTexturePositionX, pTexturePositionY, size[0], size[1]);
		textureRegion.setAssetPath(path);
		return textureRegion;
	}

	public static TiledTextureRegion createTiledFromAsset(final BuildableBitmapTextureAtlas pBuildableBitmapTextureAtlas, final Context pContext, final String pAssetPath, final int pTileColumns, final int pTileRows) {
		return createTiledFromAsset(pBuildableBitmapTextureAtlas, pContext, pAssetPath, 0, 0, pTileColumns, pTileRows);
	}

	public static TiledTextureRegion createTiledFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext, final String pAssetPath, final int pTexturePositionX, final int pTexturePositionY, final int pTileColumns, final int pTileRows) {
		final String path = sAssetBasePath + pAssetPath;
		final int[] size = readPngSize(pContext, path);
		final TiledTextureRegion tiledTextureRegion = new TiledTextureRegion(pBitmapTextureAtlas, pTexturePositionX, pTexturePositionY, size[0], size[1], pTileColumns, pTileRows);
		tiledTextureRegion.setAssetPath(path);
		return tiledTextureRegion;
	}

	/** Width and height from the PNG's IHDR chunk (big-endian ints at bytes 16 and 20); {0, 0} if unreadable. */
	private static int[] readPngSize(final Context pContext, final String pPath) {
		InputStream in = null;
		try {
			in = pContext.getAssets().open(pPath);
			final byte[] header = new byte[24];
			new DataInputStream(in).readFully(header);
			return new int[] { bigEndianInt(header, 16), bigEndianInt(header, 20) };
		} catch (final IOException e) {
			Debug.e("Failed loading Bitmap in AssetBitmapTextureAtlasSource. AssetPath: " + pPath, e);
			return new int[] { 0, 0 };
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (final IOException e) {
				}
			}
		}
	}

	private static int bigEndianInt(final byte[] pBytes, final int pOffset) {
		return ((pBytes[pOffset] & 0xFF) << 24) | ((pBytes[pOffset + 1] & 0xFF) << 16) | ((pBytes[pOffset + 2] & 0xFF) << 8) | (pBytes[pOffset + 3] & 0xFF);
	}
}
