/*
 * Two hooks that an implementer must supply: pause and resume.
 */
package tiny.lib.misc.utils;

public interface PauseAware
{
	void pause();

	void resume();
}
