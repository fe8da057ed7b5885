/*
 * Represents a document reached through a granted tree URI, which lets it list its children.
 * listFiles asks the provider for child document ids, builds each child URI against the same tree,
 * and wraps each one in a new instance so children can be listed in turn. The name comes from
 * DocumentNameQuery.
 */
package storage.document;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.util.ArrayList;

final class TreeDocumentFile extends DocumentFile 
{	
	private Context context;
	private Uri uri;
	
	TreeDocumentFile(Context context, Uri uri)
	{
		this.context = context;
		this.uri = uri;
	}
	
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


	
	@Override
	public final DocumentFile[] listFiles()
	{
		Uri childrenUri;
		Cursor cursor = null;
		Uri[] result = null;
		ArrayList<Uri> resultList = new ArrayList<Uri>();
		ContentResolver contentResolver = context.getContentResolver();
		// Children are looked up under this document's own id rather than the tree root's, so
		// listing works at any depth.
		childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri, DocumentsContract.getDocumentId(uri));
		try
		{
			cursor = contentResolver.query(childrenUri, new String[] {DocumentsContract.Document.COLUMN_DOCUMENT_ID}, null, null, null);
			
			// A null cursor throws here and is caught like any other failure. The result is then
			// an empty array, or a partial one if rows were already read.
			while (cursor.moveToNext())
			{
				final String documentId = cursor.getString(0);
				final Uri documentUri = DocumentsContract.buildDocumentUriUsingTree(uri, documentId);
				resultList.add(documentUri);
			}
		}
		catch (Exception e)
		{
			// children found before the failure are still returned
		}
		finally
		{
			closeQuietly(cursor);
		}
		result = resultList.toArray(new Uri[resultList.size()]);
		
		DocumentFile[] documentFiles = new DocumentFile[result.length];
		for (int i = 0; i < result.length; ++i)
		{
			documentFiles[i] = new TreeDocumentFile(context, result[i]);
		}
		return documentFiles;
	}
	
	@Override
	public final String getName()
	{
		return DocumentNameQuery.queryDisplayName(context, uri);
	}
	
	@Override
	public final Uri getUri()
	{
		return uri;
	}

	@Override
	final Context context()
	{
		return context;
	}
}
