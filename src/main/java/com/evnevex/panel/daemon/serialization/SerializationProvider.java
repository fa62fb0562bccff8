package com.evnevex.panel.daemon.serialization;

import org.restexpress.response.RawResponseWrapper;
import org.restexpress.serialization.AbstractSerializationProvider;
import org.restexpress.serialization.json.JacksonJsonProcessor;

/**
 * JSON by default; XML (an XML Accept header or ?format=xml) through XmlSerializationProcessor.
 */
public class SerializationProvider extends AbstractSerializationProvider
{
	public SerializationProvider()
	{
		super();
		add(new JacksonJsonProcessor(), new RawResponseWrapper(), true);
		add(new XmlSerializationProcessor(), new RawResponseWrapper());
	}
}
