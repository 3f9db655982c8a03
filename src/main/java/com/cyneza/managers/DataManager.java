/*
 * Fetches the app's remote data from a web service and turns it into beans. Each public method
 * builds a path and passes the configured app id and secret key to getUrl as signature parameters.
 * It then downloads the result with launchUrl or the cached launchUrlWithCache, and parses it as
 * JSON with Gson or as vote XML with a SAX handler. getMicroSite(true) downloads the site
 * description and stores it in the microsite field, which getMenu, getContestants and
 * DataManagerContent then read, so it has to succeed before them. Coach and menu results get
 * derived fields filled in before they are returned, and ad requests are answered by
 * DataManagerFake when a constant flag is set.
 */
package com.cyneza.managers;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;

import com.meltenex.bcubeappcore.bkmlog.BKMLog;
import com.google.gson.Gson;
import com.cyneza.beans.Coach;
import com.cyneza.beans.Coaches;
import com.cyneza.beans.ContestantData;
import com.cyneza.beans.Home;
import com.cyneza.beans.MenuItem;
import com.cyneza.beans.MicroSite;
import com.cyneza.beans.Talent;
import com.cyneza.beans.TalentGroup;
import com.cyneza.content.Content;
import com.cyneza.content.ContentSearch;
import com.cyneza.photogallery.PhotoPage;
import com.cyneza.settings.Configuration;
import com.cyneza.votes.LVVoteMetadata;
import com.cyneza.votes.Vote;

import java.io.ByteArrayInputStream;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds on BKMDataManager for getUrl, launchUrl and launchUrlWithCache; DataManagerContent
 * reaches this instance through ApplicationManager to reuse those calls.
 */
public class DataManager extends BKMDataManager {
	
	final public static String URL_HOME = "/mdswebservice/big-brother-new-home.json";
	/**
	 * Format template: getPhotoGalleryPage puts the gallery id in place of %s.
	 */
	private String URL_PHOTO_GALLERY = "/mdswebservice/gallery/%s.json";
	private String URL_COACHES_LIST = "/mdswebservice/lavoz/talents.json";
	private String URL_VOTE_INFO = "/mdswebservice/lavoz/sms.json";
	
	
	/**
	 * Format template: getContestants puts the stored microsite's sectionId in place of %s.
	 */
	private String URL_CONTESTANT_LIST_URL = "/mdswebservice/characters/%s.json";
	
	
	public static String URL_APP = "/mdswebservice/app.json";
	
	
	private String URL_MDS_SECTIONADS = "/mdswebservice/mobileads.json";
	private String URL_MDS_LIVEADS = "/mdswebservice/mobileads-live.json";
	

	
	/**
	 * Last microsite stored by getMicroSite(true); null until a refresh parses a body, and read by
	 * getMenu, getContestants and the search helpers in DataManagerContent.
	 */
	private MicroSite microsite = null;
	
	
	//---------------------------------------------------
	//
	//	GetMicroSite
	//---------------------------------------------------
	public MicroSite getMicroSite(Boolean refresh){

		// With refresh false the stored copy is returned as is, which may be null; refresh is a
		// Boolean, so passing null throws on unboxing.
		if (!refresh){
			return microsite;
		}
		else {
			MicroSite microSite = null;
			
			try {
		        Configuration configuration = Configuration.getInstance();
		        
				List<String> signatureParams = Arrays.asList( configuration.getAppId(), configuration.getSecretKey() );
				String url = getUrl(URL_APP, null, signatureParams, true);
		        
				BKMLog.logD("MICROSITE - " + url);
				
				// Fetched with launchUrl rather than the cached call; a null body skips parsing,
				// so the stored microsite keeps its old value and null is returned.
				String jsonRawData = launchUrl(url);
				if (jsonRawData != null){	      
					Gson gson = new Gson();
					microSite = gson.fromJson(jsonRawData, MicroSite.class);
					// Stored before the loop below runs, but it is the same object, so the stored
					// copy also gets nameQualified filled in.
					this.microsite = microSite;
				}
				
			} catch (Exception ex) {
				ex.printStackTrace();
				// Any failure while building the URL, downloading or parsing returns null and
				// leaves the stored microsite as it was.
				return null;
			}
			
			/*
			 *  Cuando sea un navigation child, dejamos el name solo
			 */
			if (microSite != null && microSite.menu != null && microSite.menu.navigationChilds != null){
				Iterator<MenuItem> iterMenuItem = microSite.menu.navigationChilds.iterator();
				while (iterMenuItem.hasNext()) {
					MenuItem item = iterMenuItem.next();
					// Navigation children get only their own name as nameQualified.
					item.nameQualified = item.name;
				}
			}
		
			return microSite;
		}
	}
	
	/**
	 * Chooses the menu for the current device from the stored microsite, so getMicroSite(true)
	 * must have run; returns null when the microsite, its menu or its children are null.
	 */
	public MenuItem getMenu(){
		
		MenuItem result = null;
		if (microsite != null && microsite.menu != null && microsite.menu.navigationChilds!= null){
			if (microsite.menu.navigationChilds.size() >= 2){
				//Parseo trucho
				MenuItem tabletMenu = microsite.menu.navigationChilds.get(0);
				MenuItem otherMenu = microsite.menu.navigationChilds.get(1);
				MenuItem mobileMenu;
				
				// Only the first child's name is checked: if it is "mobile" it is the mobile menu,
				// otherwise the second child is taken as mobile. Example: [tablet, mobile] gives
				// mobileMenu = second and tabletMenu stays first; [Mobile, tablet] matches
				// case-insensitively, so mobileMenu = first and tabletMenu becomes the second
				// below. Children after the second are ignored.
				if (tabletMenu.name.equalsIgnoreCase("mobile")){
					mobileMenu = tabletMenu;
				}
				else {
					mobileMenu = otherMenu;
				}
				
				//El menu tablet es el que no es mobile
				if (mobileMenu == tabletMenu){
					tabletMenu = otherMenu;
				}
				
				//Si es tablet
				if (ApplicationManager.getInstance().isTablet()){
					result = tabletMenu;
				}
				else {
					result = mobileMenu;
				}
				
			}
			else {
				/*
				 * Si no hay 2 item no hay subdivision entre mobile y tablet
				 */
				result = microsite.menu;
			}
		}
		
		return result;
		
	}
	
	
	//---------------------------------------------------
	// GetHome
	//---------------------------------------------------	
	public Home getHome(){

		Home home = null;
		
		try {
	        Configuration configuration = Configuration.getInstance();
	        
			List<String> signatureParams = Arrays.asList( configuration.getAppId(), configuration.getSecretKey() );
			String url = getUrl(URL_HOME, null, signatureParams, true);
	        
			BKMLog.logD("HOME - " + url);
			
			// Goes through launchUrlWithCache, so the result may come from the cache; any failure
			// leaves home null.
			home = (Home) launchUrlWithCache(url, Home.class);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return home;
		
	}
	
	
	//---------------------------------------------------
	//---------------------------------------------------
	//
	//  CONTENT
	//
	//---------------------------------------------------
	//---------------------------------------------------
	

	public ContentSearch searchContent(Bundle params){
		// Delegates to the static search, which turns the bundle into a signed search URL and
		// reads it through the cache.
		return DataManagerContent.searchLastContents(params);
	}
	
	
	public Content getContent(String contentId){
		
		// A null id returns null before DataManagerContent is called.
		if (contentId == null){
			return null;
		}
		
		return DataManagerContent.getContent(contentId);
	}


	//---------------------------------------------------
	// GetPhotoPage
	//---------------------------------------------------
	public PhotoPage getPhotoGalleryPage(String photoGalleryId, Hashtable<String, String> params){
		PhotoPage page = null;
		
		// Both the gallery id and the params table are required; if either is null, null is
		// returned without a request.
		if ((params != null) && (photoGalleryId != null)){
			String url = "";
			
			try {
				
				Configuration configuration 	= Configuration.getInstance();
				List<String> signatureParams 	= Arrays.asList(configuration.getAppId(), configuration.getSecretKey());
				
				HashMap<String, Object> urlParams = new HashMap<String, Object>();
				// Copied into the Object-valued map type that the other getUrl calls here also
				// pass.
				urlParams.putAll(params);

				url = getUrl(String.format(URL_PHOTO_GALLERY, photoGalleryId), urlParams, signatureParams, true);

				BKMLog.logD("Gallery Page: " + url);
				
			} catch (Exception ex) {
				ex.printStackTrace();
				// A failure while building the URL returns null; a failed download below is
				// swallowed and also leaves page null.
				return page;
			}

			try {
				
				page = (PhotoPage) launchUrlWithCache(url, PhotoPage.class);
				
			} catch (Exception ex) {
				
			}

		}
		
		return page;
	}
	
	
	//---------------------------------------------------
	//
	// GetContestants
	//
	//---------------------------------------------------
	public ContestantData getContestants(){
		
		// Reads sectionId and defaultCharactersEdition from the stored microsite, so
		// getMicroSite(true) must have succeeded first; nothing in this method catches exceptions.
		Configuration configuration 	= Configuration.getInstance();
		List<String> signatureParams 	= Arrays.asList(configuration.getAppId(), configuration.getSecretKey());
		
		HashMap<String, Object> urlParams = new HashMap<String, Object>();
		// Asks the server for only these fields of each contestant; the edition value also comes
		// from the microsite.
		urlParams.put("contentFields", "name,mdsMicrositeCharactersImageBig,mdsMicrositeCharactersImageSmall,mdsMicrositeCharactersAdditionalData");
		urlParams.put("edition", this.microsite.defaultCharactersEdition);

		String url = getUrl(String.format(URL_CONTESTANT_LIST_URL, this.microsite.sectionId), urlParams, signatureParams, true);
		
		BKMLog.logD("CONTESTANT LIST - " + url);
		
		ContestantData contestantData = (ContestantData)launchUrlWithCache(url, ContestantData.class);
		
		return contestantData;
	}
	
	//---------------------------------------------------
	//
	// GetCoaches
	//
	//---------------------------------------------------
	@SuppressLint("NewApi")
	public Coaches getCoaches(){
		
		Configuration configuration 	= Configuration.getInstance();
		List<String> signatureParams 	= Arrays.asList(configuration.getAppId(), configuration.getSecretKey());
		
		String url = getUrl(URL_COACHES_LIST, null, signatureParams, true);
		
		BKMLog.logD("COACHES LIST - " + url);
		
		Coaches coaches = (Coaches)launchUrlWithCache(url, Coaches.class);
		
		//Precalculo el nombre sin acentos y signos raros
		if (coaches != null && coaches.coaches != null){
			Iterator<Coach> coachIterator = coaches.coaches.iterator();
			while (coachIterator.hasNext()) {
				Coach coach = coachIterator.next();
				
				if (coach.coachTalents != null){
					Iterator<TalentGroup> talentGroupIterator = coach.coachTalents.iterator();
					while (talentGroupIterator.hasNext()) {
						TalentGroup talentGroup = talentGroupIterator.next();
						
						if (talentGroup.talentList != null){
							Iterator<Talent> talentIterator = talentGroup.talentList.iterator();
							while (talentIterator.hasNext()) {
								Talent talent = talentIterator.next();
								
								if (talent.talentName != null){
									// java.text.Normalizer exists only from API 9, hence this
									// version check and the NewApi suppression; older devices keep
									// the name unchanged.
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
										// NFD splits accented letters into a base letter plus a
										// combining mark, and the regex drops every non-ASCII
										// char. Example: "José" becomes "Jose" and "Ñandú" becomes
										// "Nandu".
										talent.talentComparationName = Normalizer.normalize(talent.talentName, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
									}
									else {
										talent.talentComparationName = talent.talentName;
									}
								}
								else {
									// A null name leaves the comparison name null too.
									talent.talentComparationName = talent.talentName;
								}
							}
						}
					}
				}
			}
		}
		
		return coaches;
	}
	
	//---------------------------------------------------
	//
	//	getVotesFromUrl
	//
	//---------------------------------------------------
	public ArrayList<Vote> getVotes(String _url){
		
		// _url is fetched exactly as given, with no signature parameters added; a null url or a
		// null body returns null.
		if (_url == null){
			return null;
		}
		
	    String rawData = "";
	    ArrayList<Vote> result = null;
		
		rawData =launchUrl(_url);
		
		InputSource xmlSource = null;		
		if (rawData != null){
			// getBytes() encodes with the platform default charset before the bytes are handed to
			// the SAX parser.
			final ByteArrayInputStream bais = new ByteArrayInputStream(rawData.getBytes());
			xmlSource = new InputSource(bais);
		}
		else {
			return null;
		}
		
		try {
			XMLVoteParser parser = new XMLVoteParser();
	        
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			
			//No se resuelven entidades externas
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ex) {
				//El parser no soporta la feature, se sigue igual
			}
			
			xr.setContentHandler(parser);
			
			// The handler fills its list during this call; any parse or handler error is caught
			// below and returns null rather than a partial list.
			xr.parse(xmlSource);
			
			result = parser.mVoteList;
			
		} catch (Exception ex) {
			result = null;
		}
		
		return result;
	}
	
	//---------------------------------------------------
	//
	//	GetSMSInfo
	//
	//---------------------------------------------------
	public LVVoteMetadata getSMSInfo(){

		Configuration configuration 	= Configuration.getInstance();
		List<String> signatureParams 	= Arrays.asList(configuration.getAppId(), configuration.getSecretKey());
		
		String url = getUrl(URL_VOTE_INFO, null, signatureParams, true);
		
		BKMLog.logD("BBT VOTE INFO - " + url);
		
		// Fetched without the cache; a null or empty body returns null, while a malformed body
		// makes Gson throw, which this method does not catch.
		String rawInfo = launchUrl(url);
		LVVoteMetadata voteMetadata = null;
		
		if (rawInfo != null && rawInfo.length() > 0){
			Gson gson = new Gson();
			voteMetadata = gson.fromJson(rawInfo, LVVoteMetadata.class);
		}
		
		return voteMetadata;
	}

	
	/**
	 * Shared by both ad getters: signs the given path, logs it with _message, and returns the raw
	 * body, or null if anything fails.
	 */
	private String getAdsInformation(String _url, String _message){
		
		String rawData = null;
		
		try {
			Configuration configuration 	= Configuration.getInstance();
			List<String> signatureParams 	= Arrays.asList(configuration.getAppId(), configuration.getSecretKey());
			
			String url = getUrl(_url, null, signatureParams, true);
			BKMLog.logD(_message + " - " + url);
			
			rawData = launchUrl(url);
	
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return rawData;
	}
	
	public String getAdsSectionInformation(HashMap<String, String> _requestData){
		
		// With the fake flag set the answer comes from DataManagerFake and no request is made.
		if (Constants.FAKE_DATAMANAGER_ENABLED){
			DataManagerFake dataManagerFake = new DataManagerFake();
			return dataManagerFake.getAdsSectionInformation(null);
		}
		else {
			return getAdsInformation(URL_MDS_SECTIONADS, "ADS SECTION");
		}
	}
	

	public String getAdsLiveInformation(HashMap<String, String> _requestData){

		if (Constants.FAKE_DATAMANAGER_ENABLED){
			DataManagerFake dataManagerFake = new DataManagerFake();
			return dataManagerFake.getAdsLiveInformation(null);
		}
		else {
			// Same flow as the section variant, against the live ads path.
			return getAdsInformation(URL_MDS_LIVEADS, "ADS SECTION");
		}
	}

	
	//---------------------------------------------------
	//---------------------------------------------------
	//
	//  PARSEO XML 
	//
	//---------------------------------------------------
	//---------------------------------------------------

	
	private class XMLVoteParser extends DefaultHandler {

		/**
		 * Created in startDocument, so a document with no concursante elements yields an empty
		 * list rather than null.
		 */
		private ArrayList<Vote>					mVoteList = null;
		/**
		 * Text collected since the most recent start tag; startElement resets it, so an end tag of
		 * an element without children reads just that element's text.
		 */
		private StringBuilder                   mBuilder = null;
		/**
		 * The concursante being filled; a new Vote is made at each concursante start tag, so list
		 * entries are distinct objects.
		 */
		private Vote                             mVote = null;
		
		@Override
		public void startDocument() throws SAXException {
		    mVoteList = new ArrayList<Vote>();
		}
		
		@Override
		public void startElement(String uri, String localName,
		        String name, Attributes attributes) throws SAXException {
		    
		    mBuilder = new StringBuilder();
		    // Example: <concursante><numcorto>123</numcorto></concursante> creates a Vote here,
		    // the numcorto start resets the builder, characters appends "123", and the numcorto
		    // end sets voteNumber to "123".
		    if(localName != null && localName.equalsIgnoreCase("concursante")){
		        mVote = new Vote();
		    }
		}

		@Override
		public void endElement(String uri, String localName, String name)
		        throws SAXException {
		    
		    // Tag names match case-insensitively; a field tag before any concursante would hit a
		    // null mVote, and getVotes would then return null.
		    if(localName.equalsIgnoreCase("concursante")){
		        //agrego el voto a la lista
		        mVoteList.add(mVote);
		    }
		    else if(localName.equalsIgnoreCase("subalias")){
		        mVote.voteSubAlias = mBuilder.toString();
		    }
		    else if(localName.equalsIgnoreCase("activo")){
		        mVote.voteIsAvailable = mBuilder.toString();
		    }
		    else if(localName.equalsIgnoreCase("numcorto")){
		        mVote.voteNumber = mBuilder.toString();
		    }
		    else if(localName.equalsIgnoreCase("alias")){
		        mVote.voteAlias = mBuilder.toString();
		    }
			else if (localName.equalsIgnoreCase("nombre")){
				mVote.voteName = mBuilder.toString();
			}
			else if (localName.equalsIgnoreCase("apellido")){
				//Campo no utilizado
			}
			else if (localName.equalsIgnoreCase("titulo")){
				//Campo no utilizado
			}
			else if (localName.equalsIgnoreCase("texto")){
				//Campo no utilizado
			}
			else if (localName.equalsIgnoreCase("foto_miniatura")){
				//Campo no utilizado
			}
		    else if(localName.equalsIgnoreCase("foto_ficha")){
		        mVote.voteImageUrl = mBuilder.toString();
		    }
			else if (localName.equalsIgnoreCase("nominado")){
				mVote.voteNominated = mBuilder.toString();
			}
			else if (localName.equalsIgnoreCase("extra")){
				mVote.voteCoach = mBuilder.toString();
			}
		}

		@Override
		public void characters(char[] ch, int start, int length)
		        throws SAXException {
		    
		    // SAX may split one element's text across several calls, so text is appended rather
		    // than assigned.
		    mBuilder.append(new String(ch, start, length));
		}
		
	}


}
