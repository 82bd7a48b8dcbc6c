/*
 * Visitor double dispatch: accept passes this node to visitor.visit.
 */
package com.qiyukf;

public class VisitorNode extends BaseNode {

	@Override
	public void accept(Visitor visitor) {
		visitor.visit(this);
	}
}
