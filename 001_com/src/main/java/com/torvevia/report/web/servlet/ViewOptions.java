package com.torvevia.report.web.servlet;

/**
 * Class  to expose the reportViewer specific toolbar view related options.
*/

public class ViewOptions {
	/**
	 * Fields start as empty strings, index -1 and disabled, so an unset option returns these
	 * values rather than null. The setters still store null if given.
	 */
	private String id = "";
	private String name = "";
	private String target = "";
	/**
	 * -1 remains the value until setIndex is called.
	 */
	private int index = -1;
	private boolean enabled = false;
	
	/**
	 * gets a value indicating the name of the option.
	 * @return the name
	 */
	public String getName() {
		return name ;
	}
	
	/**
	 * gets a value indicating the id of the option.
	 * @return the id
	 */
	public String getId() {
		return id;
	}
	/**
	 * gets a value indicating the index of the option.
	 * @return the index
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * gets a value indicating the target of the option.
	 * @return the target
	 */
	public String getTarget() {
		return target  ;
	}

	/**setName  for this class. 
     * @param newname the name.
    */
	public void setName(String newname) {
		name = newname;
	}
	
	
					
	/**setId  for this class. 
     * @param newid the id.
    */
	public void setId(String newid) {
		id = newid;
	}
	
	
					
	/**setIndex  for this class. 
     * @param idx the index.
    */
	public void setIndex(int idx) {
		index = idx;
	}
	
	
					
	/**setTarget  for this class. 
     * @param newname the target.
    */
	public void setTarget(String newname) {
		target = newname;
	}

	
	/**
	 * Indicates whether the option is enabled.
	 * @return boolean
	 */
	public boolean  isEnabled() {
		return enabled;
	}

	/**
	 * Sets whether the option is enabled.
	 */
	public void setEnabled(boolean e) {
		enabled = e;
	}
	
	
	
}
