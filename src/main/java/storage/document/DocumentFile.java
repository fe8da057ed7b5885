/*
 * Gives a common file-like view over Storage Access Framework documents. fromTreeUri resolves a
 * tree URI to its root document and returns a tree-backed instance that can list children.
 * fromSingleUri wraps one document URI as it is. Subclasses supply the URI, name, listing and
 * context, and lastModified queries the provider through that context.
 */
package storage.document;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

public abstract class DocumentFile
{
	public static DocumentFile fromTreeUri(Context context, Uri treeUri)
	{
		String documentId = DocumentsContract.getTreeDocumentId(treeUri);
		Uri documentUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, documentId);
		return new TreeDocumentFile(context, documentUri);
	}

	public static DocumentFile fromSingleUri(Context context, Uri singleUri)
	{
		return new SingleDocumentFile(context, singleUri);
	}

	public abstract Uri getUri();

	public abstract DocumentFile[] listFiles();

	public abstract String getName();

	/**
	 * The document's last-modified time in milliseconds, or 0 when the provider does not tell it.
	 */
	public long lastModified()
	{
		try (Cursor cursor = context().getContentResolver().query(getUri(),
				new String[] { DocumentsContract.Document.COLUMN_LAST_MODIFIED }, null, null, null))
		{
			return cursor != null && cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : 0;
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	abstract Context context();

	DocumentFile()
	{}
}
