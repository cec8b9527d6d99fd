/*
 * Checks under Robolectric that the running Application is the ReaderApplication singleton and
 * that its static picture settings were loaded at start, giving cover size 210_280.jpg.
 */
package com.evrotia.bookv4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.evrotia.bookv4.common.ReaderApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

	@Test
	public void applicationStartsAndReadsItsSettings() {
		ReaderApplication app = (ReaderApplication) RuntimeEnvironment.getApplication();
		assertSame(app, ReaderApplication.getInstance());
		assertEquals("210_280.jpg", ReaderApplication.picConfig.size);
	}
}
