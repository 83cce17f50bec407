/*
 * Wraps a DiskLruCache in a subdirectory of the app cache directory and stores one string per key.
 * open or openWithSize must succeed before readString, writeString or flushCache. Keys are hashed
 * with AppUtils.md5Hex before use. Read and write failures are printed and turned into "" or -1
 * instead of being thrown.
 */
package app.ui2;

import com.jakewharton.disklrucache.DiskLruCache;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class DiskCache
{
	private Context context;
	private DiskLruCache diskLruCache;

	public DiskCache(Context context)
	{
		this.context = context;
	}

	private File getCacheFile(Context context, String uniqueName)
	{
		String cachePath = context.getCacheDir().getPath();

		return new File(cachePath + File.separator + uniqueName);
	}

	public void flushCache()
	{
		try
		{
			diskLruCache.flush();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * A cache miss and a stored empty string both return "".
	 */
	public String readString(String key)
	{
		try
		{
			String hashKey = AppUtils.md5Hex(key.getBytes());
			DiskLruCache.Snapshot edit = diskLruCache.get(hashKey);

			if(edit != null)
				return edit.getString(0);
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return "";
	}

	public void open(String uniqueName)
	{
		// 5 MB para o cache
		openWithSize(uniqueName, (long) 0x500000);
	}

	/**
	 * Passing the app version code makes DiskLruCache discard existing entries when the version
	 * changes; the 1 means one value per entry, read and written at index 0.
	 */
	public void openWithSize(String uniqueName, long sizeInBytes)
	{
		File dir = getCacheFile(context, uniqueName);

		try
		{
			diskLruCache = DiskLruCache.open(dir, AppUtils.getVersionCode(context), 1, sizeInBytes);
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}

	public int writeString(String key, String buffer)
	{
		try
		{
			String hashKey = AppUtils.md5Hex(key.getBytes());
			DiskLruCache.Editor edit = diskLruCache.edit(hashKey);

			try
			{
				edit.set(0, buffer);
				edit.commit();
			}
			catch(IOException e)
			{
				// abort releases the half-written entry before the rethrow reaches the outer
				// catch, which returns -1.
				edit.abort();
				throw e;
			}

			return 1;
		}
		catch(IOException e)
		{
			// erro ao tentar escrever dados no cache
			e.printStackTrace();
		}
		catch(Exception e)
		{
			// erro ao tentar escrever dados no cache
			e.printStackTrace();
		}

		return -1;
	}
}
