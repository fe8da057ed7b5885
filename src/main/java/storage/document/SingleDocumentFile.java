/*
 * Wraps a single document URI, reporting its URI and display name. listFiles always throws
 * UnsupportedOperationException, so this type cannot be listed.
 */
package storage.document;

import android.content.Context;
import android.net.Uri;

final class SingleDocumentFile extends DocumentFile 
{	
	private Context context;
	private Uri uri;
	
	SingleDocumentFile(Context context, Uri uri)
	{
		this.context = context;
		this.uri = uri;
	}
	
	@Override
	public final DocumentFile[] listFiles()
	{
		throw new UnsupportedOperationException();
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
