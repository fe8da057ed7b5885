/*
 * Reads a document's display name from its content provider. It returns null when the query
 * throws, returns no row, or holds a null name, and the cursor is closed in every case.
 */
package storage.document;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

final class DocumentNameQuery
{
	/**
	 * Closes the cursor if there is one. Runtime exceptions from close still propagate, and other
	 * exceptions are dropped.
	 */
	private static void closeQuietly(Cursor closeable)
	{
		if (closeable != null)
		{
			try
			{
				closeable.close();
			}
			catch (RuntimeException rethrown)
			{
				throw rethrown;
			}
			catch (Exception ioe)
			{
				// ignored
			}
		}
	}

	public static String queryDisplayName(Context context, Uri documentFileUri)
	{
		Cursor cursor = null;
		String displayName = null;
		ContentResolver contentResolver = context.getContentResolver();
		try
		{
			String[] projection = new String[] { OpenableColumns.DISPLAY_NAME };
			cursor = contentResolver.query(documentFileUri, projection, null, null, null);
			if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0))
			{
				displayName = cursor.getString(0);
			}
		}
		catch (Exception e)
		{
			// the name stays null when the query fails
		}
		finally 
		{
			closeQuietly(cursor);
		}

		return displayName;
	}
}
