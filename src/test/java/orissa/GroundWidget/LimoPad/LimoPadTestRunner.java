package orissa.GroundWidget.LimoPad;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * The runner of every test and of the start. android-all still ships some org.apache.http classes
 * that the sandbox would prefer over httpclient 4.5.14, so org.apache.http.* loads from the class
 * path; the stand-in server (package standin) too, so that one server serves every sandbox.
 * The doNotAcquireClass entry keeps Robolectric from reusing a default sandbox.
 */
public class LimoPadTestRunner extends RobolectricTestRunner
{
	public LimoPadTestRunner(Class<?> testClass) throws InitializationError
	{
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method)
	{
		// Starts from the default configuration so Robolectric's own rules stay, and only adds
		// these exclusions. The trailing dots make each entry a package prefix that also covers
		// its subpackages.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.")
				.doNotAcquirePackage("standin.")
				.doNotAcquireClass("org.apache.http.impl.client.DefaultHttpClient")
				.build();
	}
}
