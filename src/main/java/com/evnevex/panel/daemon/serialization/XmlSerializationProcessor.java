package com.evnevex.panel.daemon.serialization;

import org.restexpress.serialization.xml.XstreamXmlProcessor;

/**
 * This is just a thin wrapper of XstreamXmlProcessor.
 */
public class XmlSerializationProcessor extends XstreamXmlProcessor
{
}
