/*
 * Checks that the app's own constant classes hold the same values as the generated R classes, so
 * code that uses them inflates and finds the right resources.
 */
package com.brivirex.RD3X;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	@Test
	public void layoutInflatesByItsConstantAndViewsAreFoundByTheirIds() {
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		// Inflating into parent attaches the layout and returns parent, so the lookup searches the
		// inflated message layout.
		View view = LayoutInflater.from(parent.getContext()).inflate(Layout.custom_dialog_message, parent);
		assertNotNull(view.findViewById(ResourceIds.Message));
	}

	@Test
	public void generatedResourceValuesEqualTheCodesConstants() throws Exception {
		Object[][] pairs = { { R.string.class, Strings.class }, { R.id.class, ResourceIds.class },
				{ R.layout.class, Layout.class }, { R.drawable.class, DrawableResources.class },
				{ R.style.class, Styles.class }, { R.menu.class, Menus.class } };
		for (Object[] pair : pairs) {
			for (java.lang.reflect.Field field : ((Class<?>) pair[1]).getFields()) {
				// Each public field of the app's class must exist under the same name in the
				// paired R class and hold the same int. A missing name throws NoSuchFieldException
				// and fails the test, while R fields the app has no constant for are not checked.
				assertEquals(field.getName(), field.getInt(null), ((Class<?>) pair[0]).getField(field.getName()).getInt(null));
			}
		}
	}
}
