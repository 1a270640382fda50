package com.brivirel.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

/**
 * Parses an XML text into a DOM document and selects its elements by a simple path.
 */
public class XmlParser {

    public final Document document;

    /**
     * @throws Exception when the text is not well-formed XML
     */
    public XmlParser(String xml) throws Exception {
        document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml)));
    }

    public Document getDocument() {
        return document;
    }

    /**
     * Selects elements by a slash-separated path of tag names that starts at the root element;
     * "*" matches any tag. Example: "xml/searchresults/*" gives every child element of
     * searchresults under the root xml. No match gives an empty list.
     */
    public static List<XmlElement> select(Document document, String path) {
        String[] steps = path.split("/");
        Element root = document.getDocumentElement();
        if (root == null || !matches(root, steps[0])) {
            return Collections.emptyList();
        }
        List<Element> current = Collections.singletonList(root);
        for (int i = 1; i < steps.length; i++) {
            List<Element> next = new ArrayList<>();
            for (Element element : current) {
                for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
                    if (child instanceof Element && matches((Element) child, steps[i])) {
                        next.add((Element) child);
                    }
                }
            }
            current = next;
        }
        List<XmlElement> result = new ArrayList<>(current.size());
        for (Element element : current) {
            result.add(new XmlElement(element));
        }
        return result;
    }

    public static boolean matches(Element element, String step) {
        return "*".equals(step) || step.equals(element.getTagName());
    }
}
