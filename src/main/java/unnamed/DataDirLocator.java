/*
 * Finds the app's private data directory under /data/data. The package name comes from the
 * context, or from the current process's command line through readProcessName when no context is
 * given. The result is null when no name can be found, or when the directory is missing or cannot
 * be accessed.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;

public final class DataDirLocator
{
	private static String readProcessName( )
	{
		String retval = null;

		FileInputStream input = null;

		try
		{
			input = new FileInputStream( "/proc/self/cmdline" );

			try
			{
				final byte[] line = new byte[ 1024 ];

				// This is a single read of at most 1024 bytes. At end of stream it returns -1, so
				// the loop is skipped, size is not positive and null is returned.
				int size = input.read( line );
				// the process name ends at the first space or control byte
				for( int i = 0; i < size; i++ )
				{
					if( line[ i ] <= ' ' )
					{
						size = i;
						break;
					}
				}

				if( size > 0 )
				{
					retval = EncodingUtils.getAsciiString( line, 0, size );
				}

			}
			catch( IOException e )
			{
				e.printStackTrace();
			}
		}
		catch( IOException e )
		{
			e.printStackTrace();
		}
		finally
		{
			if( input != null )
			{
				try
				{
					input.close();
				}
				catch( Throwable e )
				{
				}
			}
		}

		return retval;
	}

	public static File getDataDir( final Context context )
	{
		// context may be null; the process name is used instead
		final String[] packages = new String[] { ( context != null ? context.getPackageName() : readProcessName() ) };
		File retval = null;

		for( final String pack : packages )
		{
			if( null != pack && pack.length() > 0 )
			{
				final File data = new File( "/data/data", pack );

				try
				{
					// Only an existing directory is returned. A missing path or a plain file with
					// that name leaves the result null.
					if( data.exists() && data.isDirectory() )
					{
						retval = data;
						break;
					}
				}
				catch( final SecurityException e )
				{
					// no access, return null
				}
			}
		}

		return retval;
	}
}
