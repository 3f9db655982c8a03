/*
 * Holds a poll feed as Gson maps it from JSON: a list of polls, each with its text, timing,
 * settings and options, all kept as strings. Helpers on each poll turn these strings into an
 * active check, a display date, the winning option and a vote total, and the status label builds
 * on the active check. Numeric fields are parsed again on every call rather than cached.
 */
package com.cyneza.beans;

import android.text.format.DateFormat;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;
import java.util.List;

public class Polls {
	
	@SerializedName("items")
	public List<Poll> polls;
	
	public class Poll {
		
		@SerializedName("title")
		public String pollTitle;
		
		@SerializedName("subtitle")
		public String pollSubtitle;
		
		@SerializedName("summary")
		public String pollSummary;
		
		@SerializedName("body")
		public String pollBody;
		
		@SerializedName("publishedDate")
		public String pollPublishedDate;

		@SerializedName("pollType")
		public String pollType;
		
		@SerializedName("pollVotable")
		public String pollVotable;
		
		@SerializedName("pollSecondsBetweenVotes")
		public String pollSecondsBetweenVotes;
		
		@SerializedName("prefilterComments")
		public String pollPrefilterComments;
		
		@SerializedName("mdsMediasetDisplayResultsAndVoteMode")
		public String pollDisplayResultsAndVoteMode;
		
		@SerializedName("pollStartDate")
		public String pollStartDate;
		
		@SerializedName("pollEndDate")
		public String pollEndDate;
		
		@SerializedName("creationDate")
		public String pollCreationDate;
		
		@SerializedName("signatureAuthorName")
		public String pollAuthorName;
		
		@SerializedName("signaturePlace")
		public String pollPlace;

		@SerializedName("shortTitle")
		public String pollShortTitle;		
		
		@SerializedName("contentType")
		public String pollContentType;
		
		@SerializedName("showComments")
		public String pollShowComments;
		
		@SerializedName("commentable")
		public String pollCommentable;
		
		@SerializedName("allowAnonymousComments")
		public String pollAllowAnonymousComments;
		
		@SerializedName("valuable")
		public String pollValuable;
		
		@SerializedName("contentId")
		public String pollId;
		
		@SerializedName("mobilePollOptions")
		public List<PollOptions> pollOptions;
	
		/**
		 * Results count as available for any non-null mode other than the exact string "0"; for
		 * example "2" gives true and null gives false.
		 */
		public boolean isPollResultsAvailable(){			
			if(this.pollDisplayResultsAndVoteMode == null)
				return false;
			
			return !this.pollDisplayResultsAndVoteMode.equals("0"); 
		}
		
		public boolean isPollActive(){
			// A missing or empty start or end date means the poll is treated as closed.
			if(this.pollStartDate == null || this.pollEndDate == null || this.pollStartDate.length() == 0 || this.pollEndDate.length() == 0)
				return false;
			
			try {
				// Dates hold epoch seconds as decimal text and are scaled to milliseconds; start
				// "100" and end "200" give a window from 100000 to 200000 ms, both ends included,
				// compared with the device clock.
				long start = Long.valueOf(this.pollStartDate) * 1000L;
				long end = Long.valueOf(this.pollEndDate) * 1000L;
				long current = Calendar.getInstance().getTimeInMillis();
				return start <= current && current <= end; 
			} catch (NumberFormatException e) {
				return false;
			}
		}
		
		public String getDateFormated(){
			if(this.pollPublishedDate == null)
				return "";
			
			// Appending three zeros turns epoch seconds into milliseconds without arithmetic, so
			// "1" becomes 1000; the field must hold only decimal digits.
			Long timestamp = Long.valueOf(pollPublishedDate + "000");
			
    		String day = "";
    		day += DateFormat.format("dd", timestamp);
    		String month = "";
    		month += DateFormat.format("MM", timestamp);
    		String year = "";
    		year += DateFormat.format("yyyy", timestamp);
    		
    		// The result follows the pattern dd.MM.yyyy, rendered in the device's default time
    		// zone.
    		return day+"."+month+"."+year;
		}
		
		/**
		 * Returns the text of the first option whose winner flag is exactly "1", or an empty
		 * string when none is flagged; ties resolve to the earliest option in list order.
		 */
		public String getTextMostVotedOption(){
			for(PollOptions option :this.pollOptions)
				if(option.pollWinner.equals("1"))
					return option.pollText;
				
			return "";
		}
		
		/**
		 * Uses the same search as the winner text lookup, but returns that option's vote count as
		 * given in the feed.
		 */
		public String getNumVotesMostVotedOption(){
			for(PollOptions option :this.pollOptions)
				if(option.pollWinner.equals("1"))
					return option.pollNumVotes;
				
			return "";
		}
		
		/**
		 * Sums each option's count as an int, so every count must be a decimal integer string; the
		 * sum is returned as text, e.g. "3" and "4" give "7".
		 */
		public String getTotalVotes(){
			int totalVotes = 0;
			for(PollOptions option :this.pollOptions)
				totalVotes +=Integer.parseInt(option.pollNumVotes);
				
			return totalVotes+"";
		}
		
		/**
		 * The label follows isPollActive alone, so a poll with unparsable dates reads as closed.
		 */
		public String getPollStatusLabelName(){
			if(isPollActive())
				return "Votación abierta";
			
			return "Votación cerrada";
		}
	}

	public class PollOptions {
		
		@SerializedName("optionId")
		public String pollOptionsId;
		
		@SerializedName("text")
		public String pollText;
		
		@SerializedName("numVotes")
		public String pollNumVotes;
		
		@SerializedName("percent")
		public String pollPercent;
		
		@SerializedName("winner")
		public String pollWinner;
	
	}
}
