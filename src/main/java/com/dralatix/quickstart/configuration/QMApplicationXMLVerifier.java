/*
 * Checks whether the file at the given path parses as XML and contains at least one application
 * element. Any failure, such as a missing file or malformed XML, is swallowed and yields false.
 */
package com.dralatix.quickstart.configuration;

import java.io.FileReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class QMApplicationXMLVerifier {
	
	public boolean parseVerification (String filePathSrc){
		boolean xmlVerified = false;
		try (FileReader reader = new FileReader(filePathSrc)) {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource(reader);
			Document doc = db.parse(is);
			doc.getDocumentElement().normalize();
			NodeList app = doc.getElementsByTagName("application");
			// An application element anywhere in the document counts, whether it is the root or
			// nested.
			if (app.getLength() != 0) {
				xmlVerified = true;
			}

		} catch (Exception e) {
		}
		return xmlVerified;
	}
}
