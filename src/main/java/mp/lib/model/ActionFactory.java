package mp.lib.model;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import mp.lib.DialogAction;
import mp.lib.MoAction;
import mp.lib.PaymentAction;
import mp.lib.PredefinedAction;
import mp.lib.PromptAction;
import mp.lib.SdkLog;
import mp.lib.TriggerAction;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This class is used to create {@link Action} object from either 
 * {@code Bundle} or from {@code XmlPullParser}.
 *
 */
public class ActionFactory {
	
	/**
	 * Creates {@link Action} object from the given {@code Bundle}.
	 * 
	 * @param context application context
	 * @param ms {@link ServiceInfo} object which will hold the created {@code Action}
	 * @param parameters {@code Bundle} containing data where the created {@code Action} 
	 * should be loaded from
	 * @return {@code Action} created
	 * @throws IllegalArgumentException if the {@code Bundle} contains unknown 
	 * action type
	 */
	public static Action createAction(Context context, ServiceInfo ms, Bundle parameters) {
		
		// The type key is matched ignoring case. A missing key matches no branch and throws, just
		// like an unknown value.
		Action ret = null;
		
		// getting the base type of action -- the type is only
		// required
		String actionType = parameters.getString("com.fortumo.android.bundle.TYPE");
		
		// creating HTTP request action
		if ("http_request".equalsIgnoreCase(actionType))
		{	
			ret = new HttpRequestAction(context, ms, parameters);
		}
		// creating payment action
		else if ("payment".equalsIgnoreCase(actionType))
		{	
			ret = new PaymentAction(parameters);
		}
		// creating trigger action
		else if ("trigger".equalsIgnoreCase(actionType))
		{
			ret = new TriggerAction(context, ms, parameters);
		}
		// creating MO action
		else if ("mo".equalsIgnoreCase(actionType))
		{
			ret = new MoAction(context, ms, parameters);
		}
		// creating UI MP prompt
		else if ("ui_prompt".equalsIgnoreCase(actionType))
		{
			ret = new PromptAction(context, ms, parameters);
		}
		// creating ui dialog
		else if ("ui_dialog".equalsIgnoreCase(actionType))
		{				
			ret = new DialogAction(parameters);
		}
		else if ("ui_predefined".equalsIgnoreCase(actionType))
		{
			ret = new PredefinedAction(context, ms, parameters);
		}
		else
		{
			throw new IllegalArgumentException("xpp contains an unknown action");
		}
		
		return ret;
	}
	
	/**
	 * Creates {@link Action} object from the given {@code XmlPullParser}.
	 * 
	 * @param context application context
	 * @param s {@link ServiceInfo} object which will hold the created {@code Action}
	 * @param xpp {@code XmlPullParser} where the created {@code Action} should be loaded
	 * from
	 * @return {@code Action} created
	 * @throws IllegalArgumentException if the {@code XmlPullParser} contains unknown 
	 * action type
	 */
	public static Action createActionFromXml(Context context, ServiceInfo s,
			XmlPullParser xpp) {
		// A top-level XML action defaults to response type 1, the value "DCB_XML" maps to. Actions
		// nested under an actions element default to 3 instead.
		return parseAction(context, s, xpp, 1);
	}
	
	/**
	 * Creates {@link Action} object from the given {@code XmlPullParser}.
	 * 
	 * @param context application context
	 * @param ms {@link ServiceInfo} object which will hold the created {@code Action}
	 * @param xpp {@code XmlPullParser} where the created {@code Action} should be loaded
	 * from
	 * @param defaultResponseType {@code Action}'s response type, if not given in the
	 * {@code XmlPullParser}
	 * @return the newly parsed {@code Action}
	 */
	public static Action parseAction(Context context, ServiceInfo ms,
			XmlPullParser xpp, int defaultResponseType) {
		
		// Expects the parser on the action's start tag. For every type but ui_dialog, it returns
		// with the parser on that element's end tag, because each nested reader consumes its own
		// end tag.
		Action action = null;
		List params = null;
		List actions = null;
		
		// getting the base type of action -- the type is only
		// required
		String actionType = xpp.getAttributeValue(null, "type");

		// creating HTTP request action
		if ("http_request".equalsIgnoreCase(actionType))
		{	
			String url = xpp.getAttributeValue(null, "url");
			String method = xpp.getAttributeValue(null, "method");
			String name = xpp.getAttributeValue(null, "name");
			String response = xpp.getAttributeValue(null, "response");
			// If the response attribute is absent or not recognised, defaultResponseType is used.
			int actualResponse = parseResponseType(response,
					defaultResponseType);

			action = new HttpRequestAction(context, ms, url, method, name, actualResponse);

		}
		// creating payment action
		else if ("payment".equalsIgnoreCase(actionType))
		{	
			String name = xpp.getAttributeValue(null, "name");
			String status = xpp.getAttributeValue(null, "status");

			action = new PaymentAction(name, status);
		}
		// creating MO action
		else if ("mo".equalsIgnoreCase(actionType))
		{
			String name = xpp.getAttributeValue(null, "name");
			String shortcode = xpp.getAttributeValue(null, "shortcode");
			String message = xpp.getAttributeValue(null, "content");
			action = new MoAction(name, shortcode, message);
		}
		else if ("ui_prompt".equalsIgnoreCase(actionType))
		{
			String name = xpp.getAttributeValue(null, "name");
			String dbparam = xpp.getAttributeValue(null, "param");
			String pattern = xpp.getAttributeValue(null, "pattern");
			String label = xpp.getAttributeValue(null, "label");
			String errorLabel = xpp.getAttributeValue(null, "error_label");
			String displayErrorStr = xpp.getAttributeValue(null, "display_error");
			
			String rememberStr = xpp.getAttributeValue(null, "remember");
			// remember defaults to true when the attribute is absent or empty. Any other value
			// that is not "true" (ignoring case) gives false.
			boolean remember = true;
			if (!TextUtils.isEmpty(rememberStr))
			{
				remember = Boolean.parseBoolean(rememberStr);
			}
			// input_type is a raw InputType integer. A value that does not parse is logged, and
			// plain text input is kept.
			int inputType = InputType.TYPE_CLASS_TEXT;
			String inputTypeStr = xpp.getAttributeValue(null, "input_type");
			if (!TextUtils.isEmpty(inputTypeStr))
			{
				try {
					inputType = Integer.parseInt(inputTypeStr);
				} catch (NumberFormatException e) {
					SdkLog.Debug.warnWithCause("invalid inputType:" + inputTypeStr, e);
				}
			}
			action = new PromptAction(name, dbparam, pattern, label, errorLabel, displayErrorStr, remember, inputType);
		}
		// creating ui dialog
		else if ("ui_dialog".equalsIgnoreCase(actionType))
		{	
			// DialogAction reads the element itself, so success returns at once. On failure,
			// action stays null, the nested elements are still consumed below, and null is
			// returned.
			try {
				action = new DialogAction(xpp);
				return action;
			} catch (Exception e) {
				SdkLog.logException(e);
			}
		}
		else if ("ui_predefined".equalsIgnoreCase(actionType))
		{
			String name = xpp.getAttributeValue(null, "name");
			
			// The list is created before the loop, so nested actions parsed below fill the very
			// list this PredefinedAction holds.
			actions = new ArrayList();
			action = new PredefinedAction(name, actions);
		}
		else
		{
			throw new IllegalArgumentException("xpp contains an unknown action " + actionType);
		}

		// reading nested params and actions up to the closing tag
		try {
			// Stops at the first end tag at this level. A parse error is only logged, and whatever
			// was built so far is still returned.
			int eventType = xpp.next();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				
				if(eventType == XmlPullParser.END_TAG) {
					break;
				}
				if(xpp.getEventType() == XmlPullParser.START_TAG) {
					if(xpp.getName().equalsIgnoreCase("params")) {
						
						if(params == null) params = new ArrayList();
						parseParams(context, ms, xpp, params);
						
					} else if(xpp.getName().equalsIgnoreCase("actions")) {
						
						if(actions == null) actions = new ArrayList();
						parseActions(context, ms, xpp, actions);
						
					}
				}
				eventType = xpp.next();
			}
		} catch(Exception ex) {
			SdkLog.Debug.error("ActionFactory.getAction: " + ex.getMessage());
		}
			
		// Parameters are attached after the whole element is read, in document order.
		if(action != null && params != null)
		for(Iterator iter = params.iterator();iter.hasNext();) {
			
			Action.Parameter parameter = (Action.Parameter) iter.next();
			action.addParameter(parameter);
		}
		
		return action;
	}
	
	/**
	 * Helper method, parses the parameters node into a list of {@code Action.Parameter}s. Actually we are looking
	 * for {@code <param...>} nodes, and use {@link #parseParam(Context, ServiceInfo, XmlPullParser, List)}.
	 * @param xpp the {@code XmlPullParser}
	 * @param params the list of {@code Action.Parameter}s
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	private static void parseParams(Context c, ServiceInfo s, XmlPullParser xpp, List params) throws IOException, XmlPullParserException {
		
		// Only param children are parsed. The loop ends at the params end tag, because parseParam
		// consumes each param's own end tag.
		int eventType = xpp.next();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			
			if(eventType == XmlPullParser.END_TAG) {
				break;
			}
			if(xpp.getEventType() == XmlPullParser.START_TAG) {
				if(xpp.getName().equalsIgnoreCase("param")) {
					parseParam(c, s, xpp, params);
				}
			}
			eventType = xpp.next();
		}
		
	}

	/**
	 * Helper method parses the parameter node into an {@code Action.Parameter} object.
	 * @param xpp the {@code XmlPullParser}
	 * @param param the list to append the {@code Action.Parameter} to.
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	private static void parseParam(Context c, ServiceInfo s, XmlPullParser xpp, List param) throws IOException, XmlPullParserException {
		
		// required is true only for "true" (ignoring case), and absent means false. A regex that
		// fails to compile leaves the parameter with no pattern instead of failing the parse.
		String name = xpp.getAttributeValue(null, "name");
		String value = xpp.getAttributeValue(null, "value");
		String isRequired = xpp.getAttributeValue(null, "required");
		String regex = xpp.getAttributeValue(null, "regex");
		Pattern pattern = null;
		if (!TextUtils.isEmpty(regex))
		{
			try
			{
				pattern = Pattern.compile(regex);
			} catch (PatternSyntaxException e) {
				pattern = null;
			}
		}
		param.add(new Action.Parameter(name, value, isRequired != null && Boolean.parseBoolean(isRequired), pattern));
		
		// Advances to the first end tag so that parseParams resumes after this param.
		int eventType = xpp.next();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if(eventType == XmlPullParser.END_TAG) {
				return;
			}
			eventType = xpp.next();
		}
	}
	
	/**
	 * Helper method, parses the actions node into a list of {@code Action}s. Actually we are looking
	 * for {@code <action...>} nodes, and use {@link #parseAction(Context, ServiceInfo, XmlPullParser, int)} .
	 * @param c the {@code Context}
	 * @param s the {@code ServiceInfo}
	 * @param xpp the {@code XmlPullParser}
	 * @param actions the list of {@code Action}s
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	private static void parseActions(Context c, ServiceInfo s, XmlPullParser xpp, List actions) throws IOException, XmlPullParserException {
		
		// Nested actions get response type 3, and only action children are parsed.
		int eventType = xpp.next();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			
			if(eventType == XmlPullParser.END_TAG) {
				break;
			}
			if(xpp.getEventType() == XmlPullParser.START_TAG) {
				if(xpp.getName().equalsIgnoreCase("action")) {
				actions.add(parseAction(c, s, xpp, 3));
				}
			}
			eventType = xpp.next();
		}
		
	}
	
	/**
	 * Creates a {@link TriggerAction} object from the "type" and "pattern"
	 * attributes of the current element.
	 * 
	 * @param xpp {@link XmlPullParser} containing the data for the action
	 * to be created.
	 * @return the created action
	 */
	public static TriggerAction createTriggerAction(XmlPullParser xpp)
	{
		// The "type" attribute becomes the trigger's name, and "pattern" its pattern.
		String name = xpp.getAttributeValue(null, "type");
		String pattern = xpp.getAttributeValue(null, "pattern");
		return new TriggerAction(name, pattern);
	}
	
	/**
	 * Interprets the response specified in the service definition. If the given response is not
	 * understood, the default response is returned.
	 * @param response the response to parse from the string
	 * @param defaultResponse the default action response to return if the given string is null or not understood.
	 * @return the response type code
	 */
	private static int parseResponseType(String response, int defaultResponse) {
		
		// Matching ignores case: DCB_XML gives 1, CCB_XML gives 3, UNKNOWN gives 0. Anything else,
		// including null, gives defaultResponse.
		if("DCB_XML".equalsIgnoreCase(response)) {
			return 1;
		} else if("CCB_XML".equalsIgnoreCase(response)) {
			return 3;
		} else if("UNKNOWN".equalsIgnoreCase(response)) {
			return 0;

		}
		return defaultResponse;
	}
	
}
