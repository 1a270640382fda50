/*
 * Checked exception with no message or cause; callers must declare or catch it.
 */
package com.brivirel.myclockfree.utils.xml;

public class XNodeException extends Exception {

    public XNodeException() {
        super();
    }

}
