/*
 * Finds the event classes listed in an @Events annotation on a host-object class and reads their
 * public static fields by reflection. getEventNames filters the events by module type and returns
 * name and display-name pairs. getEventParameters returns the parameter types of the event with a
 * given name. Both go through getEvents, which returns an empty array when the class has no such
 * annotation.
 */
package quararix.macro;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import quararix.util.CommonUtil;
import quararix.util.StringUtil;

public class OutlineHelper {

    /**
     * Returns pairs of [name, displayName]. The target "Common" returns one fixed pair without
     * consulting the outline. Each event class needs static fields name and moduleType;
     * displayName is optional.
     */
    public static List<String[]> getEventNames(IResourceOutline outline, String targetName, ModuleType moduleType) {
    	List<String[]> result = new ArrayList<String[]>();
    	
    	if (targetName.equals("Common")) {
    		result.add( new String[] { "onCommon", "onCommon" } );
    		return result;
    	}

		Class<?> klass = outline.getHostObjectClass(targetName);
		Class<?>[] events = getEvents(klass);
		
		// If reading name or moduleType throws for any event, the loop ends there, so the pairs
		// already collected are returned and the later events are skipped.
		try {
			for (Class<?> event : events) {
				Field field = event.getField("name");
				String name = (String)field.get(null);
				String displayName = name;
				try
				{
					field = event.getField("displayName");
					displayName = (String)field.get(null);
					Locale loca = CommonUtil.getInstance().getUserLocale(MacroService.getInstance().getStateModule().getRequest());
					displayName = StringUtil.replaceLanguage(displayName, loca);
				}catch(Exception e){
				}
				field = event.getField("moduleType");
				ModuleType type = (ModuleType)field.get(null);
				if (type.equals(moduleType)) {
					result.add( new String[] { name, displayName } );
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
    	return result;
    }
    
    /**
     * Every event is scanned, so if several share eventName, the last one's parameters win. An
     * empty array is returned when nothing matched or the matching field held null.
     */
    public static Class<?>[] getEventParameters(IResourceOutline outline, String targetName, String eventName) {
    	Class<?> klass = outline.getHostObjectClass(targetName);
    	Class<?>[] events = getEvents(klass);
    	Class<?>[] parameters = null;
		try {
	    	for (Class<?> ev : events) {
	    		Field field = ev.getField("name");
	    		String name = (String)field.get(null);
	    		if (name.equals(eventName)) {
	    			field = ev.getField("parameters");
	    			parameters = (Class<?>[])field.get(null);
	    		}
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (parameters == null)
			return new Class<?>[0];
		return parameters;
    }

	private static Class<?>[] getEvents(Class<?> klass) {
		Events annoEvents = klass.getAnnotation(Events.class);
    	
    	if (annoEvents == null)
    		return new Class<?>[0];
    	
		return annoEvents.value();
	}
	

}
