/*
 * Checks that actions are built both from service XML and from Bundles, and that both routes
 * refuse an unknown type. The XML route goes through parse, which feeds the text to SmallXmlParser
 * and takes the action list from the resulting ServiceInfo. The Bundle route calls
 * ActionFactory.createAction directly, with bundles made by bundle(). The second test reuses the
 * bundles from its first loop as the children of a ui_predefined group, so one set of bundles
 * checks both the flat and the nested case.
 */
package mp.lib.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Bundle;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mp.lib.DialogAction;
import mp.lib.MoAction;
import mp.lib.PaymentAction;
import mp.lib.PredefinedAction;
import mp.lib.PromptAction;
import mp.lib.SmallXmlParser;
import mp.lib.TriggerAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActionFactoryTest {

	final Context context = RuntimeEnvironment.getApplication();

	/**
	 * PaymentProcessorTest builds its services through this helper too. The string is encoded with
	 * the platform default charset before parsing.
	 */
	static ServiceInfo parse(Context context, String xml) throws IOException {
		return new SmallXmlParser(context, "s", "1").parse(new ByteArrayInputStream(xml.getBytes()));
	}

	@Test
	public void buildsEveryTypeFromXml() throws Exception {
		// There are six top-level actions, one for each type the XML route is given here. They
		// include an upper-case PAYMENT type and a ui_predefined group whose two children sit
		// inside an actions element.
		List a = parse(context, "<service name='S' version='7'>"
				+ "<action type='http_request' name='status' url='http://h/s' method='POST'>"
				+ "<params><param name='msisdn' value='1' required='true' regex='[0-9]+'/>"
				+ "<param name='bad' regex='('/></params></action>"
				+ "<action type='ui_dialog' name='confirm' title='T' message='M'>"
				+ "<trigger type='3' pattern='cancel'/></action>"
				+ "<action type='PAYMENT' name='pay' status='2'/>"
				+ "<action type='mo' name='sms' shortcode='1311' content='BUY'/>"
				+ "<action type='ui_prompt' name='ask' param='msisdn' pattern='[0-9]+' label='L' "
				+ "error_label='E' display_error='true' remember='false' input_type='3'/>"
				+ "<action type='ui_predefined' name='group'><actions>"
				+ "<action type='http_request' name='inner' url='http://h/i' response='unknown'/>"
				+ "<action type='http_request' name='inner2' url='http://h/j'/>"
				+ "</actions></action></service>").getActions();
		assertEquals(6, a.size());
		HttpRequestAction http = (HttpRequestAction) a.get(0);
		assertEquals("http://h/s", http.url);
		// The first request gives POST and no response attribute, and must get response type 1.
		// The nested ones below pin type 0 for response='unknown' and type 3 when neither method
		// nor response is given.
		assertEquals(1, http.responseType);
		Action.Parameter p = (Action.Parameter) http.parameters.get(0);
		assertTrue(p.required);
		assertEquals("[0-9]+", p.pattern.pattern());
		// The parameter whose regex '(' can't compile is kept with a null pattern rather than
		// failing the whole parse.
		assertNull(((Action.Parameter) http.parameters.get(1)).pattern);
		TriggerAction trigger = (TriggerAction) ((DialogAction) a.get(1)).triggers.get(0);
		// Inside a dialog, the trigger's type attribute ends up as its name.
		assertEquals("3", trigger.name);
		assertEquals("cancel", trigger.pattern);
		assertEquals("2", ((PaymentAction) a.get(2)).status);
		assertEquals("1311", ((MoAction) a.get(3)).shortcode);
		PromptAction prompt = (PromptAction) a.get(4);
		assertEquals("msisdn", prompt.param);
		assertFalse(prompt.remember);
		assertEquals(3, prompt.inputType);
		List nested = ((PredefinedAction) a.get(5)).actions;
		assertEquals(0, ((HttpRequestAction) nested.get(0)).responseType);
		assertEquals(3, ((HttpRequestAction) nested.get(1)).responseType);
	}

	@Test
	public void buildsEveryTypeFromBundleAndRefusesUnknownTypes() throws Exception {
		// The two arrays are read in parallel: each type string must build exactly the class at
		// the same index.
		String[] types = { "http_request", "payment", "trigger", "mo", "ui_prompt", "ui_dialog" };
		Class[] classes = { HttpRequestAction.class, PaymentAction.class, TriggerAction.class,
				MoAction.class, PromptAction.class, DialogAction.class };
		ArrayList nested = new ArrayList();
		for (int i = 0; i < types.length; i++) {
			Bundle b = bundle(types[i]);
			b.putString(Action.BUNDLE_KEY + "NAME", "n" + i);
			Action action = ActionFactory.createAction(context, null, b);
			assertEquals(classes[i], action.getClass());
			assertEquals("n" + i, action.name);
			// Each finished bundle, name included, is kept so that the group below can carry all
			// six as children.
			nested.add(b);
		}
		Bundle group = bundle("ui_predefined");
		// The children go in as a parcelable list under the ACTIONS key, and the group's actions
		// list must come back with all six built.
		group.putParcelableArrayList(Action.BUNDLE_KEY + "ACTIONS", nested);
		assertEquals(6, ((PredefinedAction) ActionFactory.createAction(context, null, group)).actions.size());

		// An unknown type in a bundle fails with IllegalArgumentException straight from
		// createAction.
		try {
			ActionFactory.createAction(context, null, bundle("bogus"));
			fail();
		} catch (IllegalArgumentException expected) {
		}
		// The XML route reports the same refusal as an IOException whose cause is the
		// IllegalArgumentException.
		try {
			parse(context, "<service><action type='bogus'/></service>");
			fail();
		} catch (IOException expected) {
			assertTrue(expected.getCause() instanceof IllegalArgumentException);
		}
	}

	private static Bundle bundle(String type) {
		Bundle b = new Bundle();
		// The type key is written out in full, whereas the name and actions keys are built from
		// Action.BUNDLE_KEY.
		b.putString("com.fortumo.android.bundle.TYPE", type);
		return b;
	}
}
