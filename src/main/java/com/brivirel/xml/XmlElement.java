package com.brivirel.xml;

import org.w3c.dom.Element;

/**
 * One element of a document parsed by XmlParser.
 */
public class XmlElement {

    public final Element element;

    public XmlElement(Element element) {
        this.element = element;
    }

    public String getTagName() {
        return element.getTagName();
    }

    /**
     * The attribute's value, or defaultValue when the element has no such attribute.
     */
    public String getAttribute(String name, String defaultValue) {
        return element.hasAttribute(name) ? element.getAttribute(name) : defaultValue;
    }
}
