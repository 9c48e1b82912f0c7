/*
 * SAX handler that builds a Campaign from a campaign element, each text attribute defaulting to an
 * empty string. A later campaign element replaces an earlier one, and campaign stays null when the
 * document has none.
 */
package com.weltevio.bustracker.parser;

import org.xml.sax.Attributes;

import com.weltevio.bustracker.model2.Campaign;

public class CampaignHandler extends BaseHandler {
    public Campaign campaign;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (qName.equals("campaign")) {
            campaign = new Campaign();
            campaign.regions = getStringAttribute(attributes, "regions", "");
            campaign.image = getStringAttribute(attributes, "image", "");
            campaign.name = getStringAttribute(attributes, "name", "");
            campaign.slogan = getStringAttribute(attributes, "slogan", "");
            campaign.title = getStringAttribute(attributes, "title", "");
            campaign.remark = getStringAttribute(attributes, "remark", "");
            campaign.link = getStringAttribute(attributes, "link", "");

            // The two-character sequence backslash-n in the attribute text becomes an HTML line
            // break; e.g. the text a\nb becomes a<br>b.
            campaign.remark = campaign.remark.replace("\\n", "<br>");
        }
    }
}
