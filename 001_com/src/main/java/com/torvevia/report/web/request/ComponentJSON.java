package com.torvevia.report.web.request;

import com.torvevia.report.web.json.JSONArray;
import com.torvevia.report.web.json.JSONObject;

/**
 * A class used to construct arguments to be passed to javascript client
 * renderer classes.
 */
public class ComponentJSON
{
    /**
     * Identifier for key of client object renderer child collection.
     */
	public static final String CHILDREN = "children";
    /**
     * Identifier for key of client object constructor arguments.
     */
	public static final String ARGS = "args";
    /**
     * Identifier for key of client object renderer constructor name.
     */
	public static final String CONS = "cons";
    /**
     * The name of the client constructor.
     */
	private String constructorName = null;
	/**
	 * The list of arguments to pass along to the client constructor.
	 */
	private JSONObject args = new JSONObject();
	/**
	 * The list of children to be passed along with the constructor arguments.
	 * New objects passed to the client may be added and would then be included
	 * as children of the object being constructed.
	 */
	private JSONArray children = new JSONArray();

    /**
     * Create a new client object builder with a client constructor name.
     * 
     * @param inConstructorName
     *            the name of the client constructor.
     */
	public ComponentJSON(String inConstructorName)
	{
	    // simply save the read constructor name
		constructorName = inConstructorName;
	}

    /**
     * Create a new client object builder by loading a json object.
     * 
     * @param inObject
     *            the json object for this builder.
     */
	public ComponentJSON(JSONObject inObject)
	{
	    // check for null
		if (null == inObject)
			return;

		// read the constructor name
		Object object = inObject.get(CONS);
		// verify type of object
		if (object instanceof String)
		{
			// A wrong type or a missing key keeps the default for that member: a null name, empty
			// args and empty children. A null object keeps all three defaults.
			constructorName = (String) object;
		}

		// read the arguments
		object = inObject.get(ARGS);
		// verify type of object
		if (object instanceof JSONObject)
		{
			// The given object is assigned directly, so later put calls also change the JSON
			// object passed in.
			args = (JSONObject) object;
		}

		// read the children
		object = inObject.get(CHILDREN);
		// verify type
		if (object instanceof JSONArray)
		{
			// As with args, the array is shared with the input object, so add calls also change
			// the array passed in.
			children = (JSONArray) object;
		}

	}

    /**
     * Puts a new arguments into the argument list.
     * 
     * @param inName
     *            the key for this value.
     * @param inValue
     *            the value of this argument.
     */
	public void put(String inName, Object inValue)
	{
		// args is the same object that build places in its results, so a put after build also
		// shows in results already returned.
		args.put(inName, inValue);
	}

    /**
     * Puts a new arguments into the argument list.
     * 
     * @param inName
     *            the key for this value.
     * @param inValue
     *            the int value of this argument.
     */
	public void put(String inName, int inValue)
	{
		// Ints are boxed as Integer and longs as Long, so each value keeps its own numeric type.
		args.put(inName, new Integer(inValue));
	}

    /**
     * Puts a new arguments into the argument list.
     * 
     * @param inName
     *            the key for this value.
     * @param inValue
     *            the long value of this argument.
     */
	public void put(String inName, long inValue)
	{
		args.put(inName, new Long(inValue));
	}

    /**
     * Puts a new arguments into the argument list.
     * 
     * @param inName
     *            the key for this value.
     * @param inValue
     *            the boolean value of this argument.
     */
	public void put(String inName, boolean inValue)
	{
		// Boolean.valueOf reuses the two shared Boolean instances.
		args.put(inName, Boolean.valueOf(inValue));
	}

    /**
     * Add a named argument for the renderer.
     * 
     * @param inObject
     *            the child argument to be added.
     */
	public void add(JSONObject inObject)
	{
	    // add to the child list
		children.add(inObject);
	}

    /**
     * Add a renderer argument for the renderer.
     * 
     * @param inObject
     *            the child argument to be added.
     */
	public void add(ComponentJSON inObject)
	{
        // add to the child list
		children.add(inObject);
	}

    /**
     * Returns the client arguments as a JSONObject.
     * 
     * @return new JSONObject containing the client renderer arguments.
     */
	public JSONObject build()
	{
	    // create a new result object
		JSONObject result = new JSONObject();
		
		// add the name of the contructor of the client object
		result.put(CONS, constructorName);
		
		// checked if their are arguments to pass to the client
		if (args.size() > 0)
		{
			// The constructor key is always put, but args are added only when there is at least
			// one, so the client sees no args key rather than an empty object.
			result.put(ARGS, args);
		}
		
		// check if there are any children of this object to be
		// passed along to the client.
		if (children.size() > 0)
		{
			// Likewise, children are added only when the list is non-empty. A child component
			// is built here, so children added to it after it was added are included.
			JSONArray builtChildren = new JSONArray();
			// Each ComponentJSON child is built recursively into a new object; plain JSON children
			// are added as the same instances.
			for (Object child : children)
				builtChildren.add(child instanceof ComponentJSON ? ((ComponentJSON) child).build() : child);
			// The built list is new, so build leaves this builder's own children list unchanged.
			result.put(CHILDREN, builtChildren);
		}
		
		// return the complete object
		return result;
	}

    /**
     * Gets a string version of this object. The string will contain the object
     * arguments as a JSON string, consisting of any arguments and children.
     * 
     * @return the non-localizable string value of this object.
     */
    @Override
    public String toString()
    {
        // Builds a new JSON object on every call, so the string reflects the arguments and
        // children as they are now.
        return build().toString();
    }
}
