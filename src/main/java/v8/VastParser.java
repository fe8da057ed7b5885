/*
 * Parses the text into a DOM with external entities, external DTD loading and XInclude turned off.
 * It checks that the root is VAST with at least one Ad, then feeds every Impression, Tracking,
 * ClickThrough and ClickTracking element to a VastModelBuilder. The model field is reset before
 * each parse, so any failure leaves getModel() returning null.
 */
package v8;

import java.io.StringReader;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import vast.VastModel;
import vast.VastModelBuilder;

/**
 * VAST XML parser: parse(xml) parses a document, getModel() gives its model, or null when the text is not a
 * VAST document with at least one ad.
 */
public final class VastParser {
    private VastModel model;

    public void parse(String xml) {
        model = null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(false);
            // Each feature goes through feature(), so a feature the parser does not support is
            // skipped instead of failing the parse.
            feature(factory, XMLConstants.FEATURE_SECURE_PROCESSING, true);
            feature(factory, "http://xml.org/sax/features/external-general-entities", false);
            feature(factory, "http://xml.org/sax/features/external-parameter-entities", false);
            feature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            factory.setXIncludeAware(false);
            factory.setExpandEntityReferences(false);
            Document document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
            Element root = document.getDocumentElement();
            if (root == null || !"VAST".equals(root.getTagName())
                    || root.getElementsByTagName("Ad").getLength() == 0) {
                return;
            }
            VastModelBuilder builder = new VastModelBuilder();
            // getElementsByTagName searches all descendants in document order, so the elements of
            // every Ad in the document end up in one model.
            for (Node node : nodes(root.getElementsByTagName("Impression"))) {
                builder.impression(text(node));
            }
            for (Node node : nodes(root.getElementsByTagName("Tracking"))) {
                Element tracking = (Element) node;
                // getAttribute gives an empty string for a missing attribute. An empty event
                // matches no known name and is dropped, and an empty offset makes offsetMillis
                // return -1.
                builder.tracking(tracking.getAttribute("event"), tracking.getAttribute("offset"), text(node));
            }
            for (Node node : nodes(root.getElementsByTagName("ClickThrough"))) {
                builder.clickThrough(text(node));
            }
            for (Node node : nodes(root.getElementsByTagName("ClickTracking"))) {
                builder.clickTracking(text(node));
            }
            model = builder.build();
        } catch (Exception e) {
            model = null;
        }
    }

    public VastModel getModel() {
        return model;
    }

    private static void feature(DocumentBuilderFactory factory, String name, boolean value) {
        try {
            factory.setFeature(name, value);
        } catch (ParserConfigurationException e) {
            // feature not supported by this parser implementation
        }
    }

    private static Node[] nodes(NodeList list) {
        Node[] nodes = new Node[list.getLength()];
        for (int i = 0; i < nodes.length; i++) {
            nodes[i] = list.item(i);
        }
        return nodes;
    }

    private static String text(Node node) {
        String text = node.getTextContent();
        // Trims surrounding whitespace, such as line breaks around a URL, and turns null into an
        // empty string, which the builder treats as absent.
        return text == null ? "" : text.trim();
    }
}
