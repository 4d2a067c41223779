package quararix.macro;

import java.util.ArrayList;
import java.util.List;

/**
 * Help Node Object
 *
 */
public class HelpNode {
	/**
	 * Node kind type
	 *
	 */
	public static enum Kind{
		Root,
		Class,
		Method,
		Property,
		Parameter;
	}
	/**
	 * All fields except children are fixed at construction; children grow through appendChild.
	 */
	private final Kind kind;
	private final String name;
	private final String typeName;
	private final String desc;
	private final List<HelpNode> children = new ArrayList<HelpNode>();

	/**
	 * Constructor
	 * @param kind
	 * @param name
	 * @param typeName
	 * @param desc
	 */
	public HelpNode(Kind kind, String name, String typeName, String desc) {
		this.kind = kind;
		this.name = name;
		this.typeName = typeName;
		this.desc = desc;
	}

	/**
	 * Get kind
	 * @return
	 */
	public Kind getKind() {
		return kind;
	}

	/**
	 * Get name
	 * @return
	 */
	public String getName() {
		return name;
	}

	/**
	 * Get type name
	 * @return the typeName
	 */
	public String getTypeName() {
		return typeName;
	}

	/**
	 * Append a new child help node
	 * @param child
	 */
	public void appendChild(HelpNode child) {
		children.add(child);
	}
	
	/**
	 * Get all the child nodes
	 * @return the children
	 */
	public HelpNode[] getChildren() {
		// Returns a copy, so changes to the array do not affect the node.
		return children.toArray(new HelpNode[0]);
	}
	
	/**
	 * Get all the child nodes
	 * @return the children
	 */
	public List<HelpNode> getChildrenList() {
		// Returns the live list; adding to it changes this node.
		return children;
	}

	/**
	 * Get the Description
	 * @return the desc
	 */
	public String getDesc() {
		return desc;
	}
}
