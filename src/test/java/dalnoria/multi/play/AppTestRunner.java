package dalnoria.multi.play;

import hotchemi.android.rate.AppRate;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric with httpclient 4.5's own org.apache.http classes in place of android-all's stale
 * ones, so that OneTouchPost's DefaultHttpClient works. All the app's tests share it (one sandbox),
 * and each test is a new process: the rating library's instance does not outlive it.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        // AppRate keeps a static singleton; clearing it in the sandbox's copy of the class before
        // each test makes every test start as a fresh process.
        ReflectionHelpers.setStaticField(sandbox.bootstrappedClass(AppRate.class), "singleton", null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Every class under org.apache.http., and SSLSocketFactory by name, comes from the test
        // classpath instead of being instrumented from android-all.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory")
                .build();
    }
}
