package com.ralletor.plugin.common.flm.updater.feedback;

import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.common.flm.updater.UpdateFailedException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * <p>Parser for processing the incoming update feedback from FLM.</p>
 * 
 * <p>Use the {@link #parse(String)} method to start parsing incoming XML data.
 * Parsed elements are passed on to the {@link UpdateFeedbackHandler}.</p>
 */
public class UpdateFeedbackParser
{
	private final static String TAG_CHECKUPDATE = "checkupdate";
	private final static String TAG_UPDATE = "update";
	private final static String CATEGORY_LOG = "log";
	private final static String CATEGORY_PROGRESS = "progress";
	private final static String CATEGORY_POPUP = "popup";
	public final static String CATEGORY_CONTROL = "control";
	private final static String ATTRIBUTE_STATUS = "status";
	public final static String ATTRIBUTE_CATEGORY = "cat";
	public final static String ATTRIBUTE_SETTING = "setting";
	public final static String ATTRIBUTE_VALUE = "value";
	
	/**
	 * Matches only a '<' followed by letters, so closing tags like "</update" and processing
	 * instructions fail it and are skipped as incorrect tags.
	 */
	private static Pattern tagnamePattern = Pattern.compile("<[A-Za-z]*");
	
	/**
	 * Shared by all parser instances; init() only builds them the first time, so a failed first
	 * attempt leaves docBuilder null for every later parser.
	 */
	private static DocumentBuilderFactory docBuilderFactory;
	private static DocumentBuilder docBuilder;
	private Logger logger = Logger.getInstanceFor(this);
	
	private UpdateFeedbackHandler handler;
	private String prevUnparsedData = null;
	
	/**
	 * Construct an UpdateFeedbackParser with a listener that it
	 * will notify for updates, log messages, control things, ...
	 * @param handler The handler to be notified
	 */
	public UpdateFeedbackParser(UpdateFeedbackHandler handler)
	{
		this.handler = handler;
		this.init();
	}
	
	
	private void init()
	{
		if ( docBuilderFactory == null)
		{
			try
			{
				// Create the document builder factory for creating a doc builder.
				docBuilderFactory = DocumentBuilderFactory.newInstance();
				// Refuse DOCTYPE declarations so no external entities get resolved.
				docBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				docBuilder = docBuilderFactory.newDocumentBuilder();
			}
			catch(Exception e)
			{
				this.logger.error("Failed to create a document builder " +
					"for parsing the incoming data.", e);
			}
		}
	}
	
	
	/**
	 * Parse incoming data possibly produced by FLM.
	 * @param xmlData The data to be parsed
	 * @return Returns <code>true</code> if the complete xml data has
	 * been parsed or <code>false</code> if this method only needs
	 * to be called again when more data is available (because the
	 * data was incomplete).
	 * @throws UpdateFailedException If a package could not be updated
	 */
	public boolean parse(String xmlData) throws UpdateFailedException
	{
		// Data carried over from the previous call comes first so a tag split across two calls is
		// parsed whole.
		String data = "";
		
		// See if we have any previous unparsed data ...
		if ( this.prevUnparsedData != null )
		{
			data = this.prevUnparsedData;
			this.prevUnparsedData = null;
		}
		
		if ( xmlData != null )
		{
			data += xmlData;
		}

		int tagnameStart = 0;
		int endPos = 0;
		
		while(tagnameStart != -1)
		{
			// Always searches from the start because data is cut down to the unparsed rest after
			// every handled or skipped tag.
			tagnameStart = data.indexOf("<");
			if ( tagnameStart == -1 )
			{
				return false;
			}
			
			// Verify the tag's ending.
			int tagnameEnd = this.findTagnameEnd(data, tagnameStart);
			// No delimiter after the tag name yet means the name may still be growing, so
			// everything is kept for the next call.
			if ( tagnameEnd == -1 )
			{
				this.prevUnparsedData = data;
				return false;
			}
			String tag = data.substring(tagnameStart, tagnameEnd);
			Matcher matcher = tagnamePattern.matcher(tag);
			
			if ( matcher.matches() == false )
			{
				this.logger.info("Received incorrect tag '" + tag + "'. The tag has been ignored.");
				// Skips past the delimiter that ended the tag name, not the whole tag; the rest of
				// that tag is text until the next '<'.
				data = data.substring(tagnameEnd + 1);
				continue;
			}
			
			// Extract the tag name.
			String tagname = data.substring(tagnameStart + 1, tagnameEnd);
			if ( this.isValidTagname(tagname) == false )
			{
				this.logger.info("Received unknown tag '" + tagname + "'. " +
						"Tag has been ignored. " +
						"Only '" + TAG_CHECKUPDATE + "' and '" +
						TAG_UPDATE + "' tags are processed");
				data = data.substring(tagnameEnd + 1);
				continue;
			}
			
			// We are about to start parsing, so find the end of
			// the start tag.
			endPos = data.indexOf(">", tagnameStart);
			if ( endPos == -1 )
			{
				this.prevUnparsedData = data;
				return false;
			}

			// For "<update a='1'/>" the character before '>' is '/', so no closing tag is searched
			// for.
			boolean selfTerminatingNode = data.charAt(endPos - 1) == '/';
			if ( selfTerminatingNode == false )
			{
				// See if we have data available that contains the ending tag.
				// (this also applies for incorrect nodes: <updatea></updateb>)
				String endNode = "</" + tagname +">";
				// Searches from the start of data, not from the start tag, and uses the exact case
				// of the received tag name.
				endPos = data.indexOf(endNode);
				if ( endPos == -1 )
				{
					this.prevUnparsedData = data;
					return false;
				}
				// Get the position of the last character of the end tag
				endPos = endPos + endNode.length() - 1;
			}

			String updateData = data.substring(tagnameStart, endPos + 1);
			this.logger.debug("Received '" + tagname + "': [" + updateData + "]");
			// Will use data outside of this if-statement so adjust it ...
			data = data.substring(endPos + 1);
			
			// Wrapping in a fixed root lets the DOM parser accept the fragment even when it
			// carries more than one top-level element.
			String dataToParse = "<updateinfo_root>" + updateData + "</updateinfo_root>";
			Element xmlEl = null;
			
			try
			{
				// Retrieve the root of this tag.
				Document doc = docBuilder.parse(new ByteArrayInputStream(dataToParse.getBytes()));
				Element root = doc.getDocumentElement();
				xmlEl = (Element) root.getElementsByTagName(tagname).item(0);
				if ( xmlEl == null)
				{
					this.logger.debug("Cannot find childnode with tagname '" + 
							tagname + "' in updateinfo_root node.");
					// The fragment has already been cut from data, so an element that cannot be
					// found is dropped rather than retried.
					continue;
				}
			}
			catch(IOException ioe)
			{
				// Ignored; no element is processed for this tag
			}
			catch(SAXException se)
			{
				this.logger.error("XML error in update info: " + se.getMessage());
				this.logger.error(" XML: [" + dataToParse + "].");
				this.logger.error(" --> ignored & skipped");
				continue;
			}
			
			if ( xmlEl != null )
			{
				// A "checkupdate" with status "done" ends parsing; any data after it in this call
				// is neither handled nor kept.
				if ( this.isTerminator(xmlEl) )
				{
					return true;
				}
				else if ( xmlEl.getTagName().equalsIgnoreCase(TAG_UPDATE) )
				{
					String status = xmlEl.getAttribute(ATTRIBUTE_STATUS);
					// getAttribute returns an empty string, not null, for a missing attribute, so
					// this branch runs for every update element.
					if ( status != null )
					{
						try
						{
							this.handler.handleUpdateStatus(xmlEl);
						}
						catch(UpdateFailedException ufe)
						{						
							// Store unparsed data for later parsing
							this.prevUnparsedData = data;
							this.logger.error("Update failed -> stored unparsed data for later parsing. " +
									"Now throwing an exception ...");
							this.logger.debug("Unparsed data = [" + this.prevUnparsedData + "]");
							throw ufe;
						}
					}
					
					// Lookup & treat different categories
					String category = xmlEl.getAttribute(ATTRIBUTE_CATEGORY);
					// The same element can be passed both to handleUpdateStatus and to one
					// category handler.
					if ( category.equalsIgnoreCase(CATEGORY_LOG) )
					{
						this.handler.handleLogMessage(xmlEl);
					}
					else if ( category.equalsIgnoreCase(CATEGORY_PROGRESS) )
					{
						this.handler.handleProgressUpdate(xmlEl);
					}
					else if ( category.equalsIgnoreCase(CATEGORY_POPUP) )
					{
						this.handler.handlePopupRequest(xmlEl);
					}
					else if ( category.equalsIgnoreCase(CATEGORY_CONTROL) )
					{
						this.handler.handleControlCmd(xmlEl);
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns the first space, '>', next '<' or newline after tagPos, or -1 when none exists yet.
	 * For "<update x" with tagPos 0 this gives 7.
	 */
	private int findTagnameEnd(String data, int tagPos)
	{
		int spacePos = data.indexOf(" ", tagPos);
		int closePos = data.indexOf(">", tagPos);
		int openPos = -1;
		// Make sure to extract substring from exisiting data only.
		if ( data.length() >= (tagPos + 1) )
		{
			openPos = data.indexOf("<", tagPos + 1);
		}
		int newLinePos = data.indexOf("\n", tagPos);
		int endPos = Integer.MAX_VALUE;
		
		if ( spacePos > -1 ) endPos = Math.min(endPos, spacePos);
		if ( closePos > -1 ) endPos = Math.min(endPos, closePos);
		if ( openPos > -1 ) endPos = Math.min(endPos, openPos);
		if ( newLinePos > -1 ) endPos = Math.min(endPos, newLinePos);
		if ( endPos == Integer.MAX_VALUE ) endPos = -1;
		
		return endPos;
	}
	
	/**
	 * Verify whether the passed tagname is one of the processed tagnames.
	 * @param tagname The tagname to verify
	 * @return <code>true</code> if tagname is a correct tagname,
	 * <code>false</code> in all other cases.
	 */
	private boolean isValidTagname(String tagname)
	{
		if ( (tagname.equalsIgnoreCase(TAG_CHECKUPDATE) == false) &&
			 (tagname.equalsIgnoreCase(TAG_UPDATE) == false) )
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Verify whether the passed XML element is a "termination
	 * indication".
	 * @param xmlEl The XML element
	 * @return <code>true</code> if this is a terminator,
	 * <code>false</code> otherwise.
	 */
	private boolean isTerminator(Element xmlEl)
	{
		// A complete update is indicated by a 'done' status
		// for a 'checkupdate->status'
		if ( xmlEl.getTagName().equalsIgnoreCase(TAG_CHECKUPDATE) )
		{
			String status = xmlEl.getAttribute(ATTRIBUTE_STATUS);
			if ( status != null )
			{
				// Case-sensitive, unlike the tag name check, so "DONE" is not a terminator.
				if ( status.equals("done") )
				{
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Extract the textual content from a given node.
	 * 
	 * <p>The data of the text child nodes is concatenated
	 * together and the resulting string is returned.
	 * 
	 * @param el The element for which a string has to created
	 * @return The string
	 */
	public static String extractChildsAsStrings(Node el)
	{
		// Only direct text children are joined; text inside nested elements and CDATA sections is
		// left out.
		StringBuilder sb = new StringBuilder();
		
		NodeList l = el.getChildNodes();
		for (int i=0; i<l.getLength(); i++)
		{
			Node n = l.item(i);
			if ( n.getNodeType() == Node.TEXT_NODE)
			{
				CharacterData text = (CharacterData) n;
				sb.append(text.getData());
			}
		}

		return sb.toString();
	}
	
}
