/*
 * Keeps app-wide values in static fields: the app's display name, and the chosen song's name with
 * a flag that records whether a song was added.
 */
package photo.slideshow.music;

public class app_constants {
	public static String Appname = "Insta Video Maker";
	
	public static class app_var {
		public static String _musicname = "Add Song";
		/**
		 * The flag is stored as the text "false" or "true" rather than a boolean, and issetmusic
		 * only ever sets it to "true".
		 */
		public static String _ismusicadded = "false";
		
	 
		public static void issetmusic() {
			_ismusicadded = "true";
		}
		
		public static String getmusicname() {
			return _musicname;
		}
		
		public static void setmusicname(String na) {
			_musicname = na;
		}
		
	}
	
}
