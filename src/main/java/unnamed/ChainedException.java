package unnamed;

/**
 * Exception created either empty or around another throwable, which is passed to AppException.
 */
@SuppressWarnings( "serial" )
public final class ChainedException extends AppException
{
	public ChainedException( )
	{
		super();
	}

	public ChainedException( final Throwable e )
	{
		super( e );
	}
}
