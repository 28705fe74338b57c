/*
 * A release before await makes await return at once, and later releases do nothing, since the
 * latch counts down only once.
 */
package mp.lib;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A one-time gate: {@link #await()} blocks until {@link #release()} is called
 * or the timeout runs out.
 */
public class TimeoutLock {

	private final long timeout;
	private final CountDownLatch latch = new CountDownLatch(1);

	public TimeoutLock(long timeoutMillis) {
		this.timeout = timeoutMillis;
	}

	public void await() throws InterruptedException {
		// Returns when released or when the time runs out, with no sign of which.
		latch.await(timeout, TimeUnit.MILLISECONDS);
	}

	public void release() {
		latch.countDown();
	}
}
