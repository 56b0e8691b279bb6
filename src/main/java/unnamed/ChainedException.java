package unnamed;

/**
 * Exception created either empty or around another throwable, which is passed to BaseException.
 */
@SuppressWarnings( "serial" )
public final class ChainedException extends BaseException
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
