import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Screen;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;

public class WorldWeather extends MIDlet implements CommandListener,Runnable {
    
    private Display display = null;
    
    // User input of login and location forms
    private Form loginForm = null;
    private Form detailsForm = null;
    
    // Output of the server and loading progress
    private Form outputForm = null;
    private Form progressForm =  null;
    
    // Used to show messages to the user
    private Alert alert =  null;
    private Gauge progressGauge = null;
    
    // Command that appear on forms (eg. "Back", "Exit") 
    private Command backCommand = null;
    private Command exitCommand = null;
    private Command okCommand = null;
    private Command aboutCommand = null;
    private Command cancelCommand = null;
    private Command loginCommand = null;
    
    // User prompt fields
    private TextField usernameField =  null;
    private TextField passwordField =  null;
    
    // Http Request Data to post to server     
    private RequestData requestData = null;
    
    // Thread that loads the Http request
    private Thread thread = null;
    
    private ImageItem imageItem = null;
    
    // Text describing weather location
    private ChoiceGroup locationChoice = null;
    
    // Persistent storage for username/password
    private RecordStore recordStore = null;
    private String emptyText = "";
    private RecordEnumeration recordEnumeration =  null;
    private RecordFilter recordFilter = null;
    private int attempts;
    private byte[] data;
    
    // Whether or not user has attempted to login and is successful.
    private boolean loggedIn = false;
    
    // The user store that contains the username/password
    private UserStore userStore = null;
    
    // For Application Specific Items 
    private ImageScreen weatherScreen = null;    
    private HttpHelper http = null;
    
    // Order of displayed user details
    private int usernameIndex = 1;
    private int passwordIndex = 2;
    private int thirdIndex = 3;    
    private int fourthIndex = 4;
    private int fifthIndex = 5;
    private int sixthIndex = 6;
    
    // -----------------------------------------------------------
    // Standard MIDlet methods
    // -----------------------------------------------------------    
    
    /*
     * Create the UI forms and set the initial form
     */ 
    public void startApp() {
        initComponents();    
        display.setCurrent(loginForm);
        
        // If user has registered, load their details from store...
        // If not, tell the user they have to register using the registration app.
        try {
            userStore.create("UserDetails");
            userStore.open("UserDetails");
            userStore.enumerate();
            byte [] userDetails  = userStore.nextRecord();
            
            if(userDetails != null){
                // Disply username and password from local storage to user
                 usernameField.setString(new String(userStore.getRecord(usernameIndex)));
                 passwordField.setString(new String(userStore.getRecord(passwordIndex)));
                 
                // Display the splash screen followed by the login form    
                 showSplash(display,loginForm,2000,"/icons/sf.png");
            }
            else{
                clearForm(outputForm);
                outputForm.removeCommand(backCommand);
                outputForm.append("You need to register using the Registration MIDlet." + "\n" + "It's FREE!");
                // Display the splash screen followed by the output form    
                 showSplash(display,outputForm,2000,"/icons/sf.png");
            }
        }
        catch(Exception ex){
        }
    }
    
    /*
     * Free resources when pausing the midlet 
     */
    public void pauseApp() {
        progressGauge = null;
        imageItem = null;
        alert = null;
        
        locationChoice = null;
        
        usernameField = null;
        passwordField = null;
        
        backCommand = null;
        exitCommand = null;
        okCommand = null;
        aboutCommand = null;           
        cancelCommand = null;
        loginCommand = null;
        
        detailsForm = null;
        outputForm = null;
        progressForm = null;
        loginForm =  null;
                
        requestData = null;
        
        userStore =  null;
        
        weatherScreen.release();
        weatherScreen = null;        
    }
    
    public void destroyApp(boolean unconditional) {
        // Paused, the MIDlet has let go of its store and screens
        if (unconditional && userStore != null) {
            userStore.close();
            weatherScreen.release();
            notifyDestroyed();
        }
        else {
            notifyDestroyed();
        }
    }
    
    // -----------------------------------------------------------
    // Custom methods
    // -----------------------------------------------------------
    
    /** 
     * Show a splash screen...
     *
     * @param  disp     Display for showing forms and alerts.
     * @param  previous Form to display after the splash screen's gone.
     * @param  delay    Duration the splash should be shown for, in ms.
     */
    public void showSplash(Display disp, Displayable previous, int delay, String icon) {
        new SplashScreen(disp, previous, delay,icon);
    }
    
    // -----------------------------------------------------------
    // Components
    // -----------------------------------------------------------
    
    /** 
     * This method initializes UI of the application. 
     */
    private void initComponents() {
        display = Display.getDisplay(this);        
        progressGauge = new Gauge("Progress", false, 10, 0);
        
        imageItem = new ImageItem(null, null, ImageItem.LAYOUT_CENTER, "Image Cannot be shown");
        
        alert = new Alert("Alert");
        alert.setTimeout(Alert.FOREVER);
        alert.setType(AlertType.ERROR);
        
        locationChoice = new ChoiceGroup("Location", ChoiceGroup.EXCLUSIVE);       

        usernameField = new TextField("Username", null, 25, TextField.ANY);
        passwordField = new TextField("Password", null, 40, TextField.PASSWORD);
        
        backCommand = new Command("Back", Command.BACK, 1);
        exitCommand = new Command("Exit", Command.EXIT, 1);
        okCommand = new Command("OK", Command.SCREEN, 1);
        aboutCommand = new Command("About", Command.HELP, 30);           
        cancelCommand = new Command("Cancel", Command.CANCEL, 2);
        loginCommand = new Command("Login", Command.SCREEN, 2);
        
        detailsForm = new Form("Enter Details"); 
        outputForm = new Form("Http Output"); 
        progressForm = new Form("Progress"); 
        loginForm = new Form("Login");         

        requestData = new RequestData(); 
        
        userStore = new UserStore();   
        weatherScreen = new ImageScreen();
        
        http = new HttpHelper();
        
        detailsForm.addCommand(okCommand);
        detailsForm.addCommand(exitCommand);
        detailsForm.addCommand(aboutCommand);
        
        // Adding Geographical Locations to Details Form (Australian Cities 
        // followed by World Cities)
        locationChoice.append("Adelaide", null);
        locationChoice.append("Alice Springs", null);
        locationChoice.append("Brisbane", null);
        locationChoice.append("Canberra", null);
        locationChoice.append("Darwin", null);
        locationChoice.append("Hobart", null);
        locationChoice.append("Melbourne", null);
        locationChoice.append("Perth", null);
        locationChoice.append("Sydney", null);
        
        locationChoice.append("Brasilia", null);
        locationChoice.append("Buenos Aires", null);
        locationChoice.append("Houston", null);
        locationChoice.append("Los Angeles", null);
        locationChoice.append("Miami", null);
        locationChoice.append("Seattle", null);
        locationChoice.append("Washington", null);
        
        locationChoice.append("Beijing", null);
        locationChoice.append("Bangkok", null);
        locationChoice.append("New Delhi", null);
        locationChoice.append("Singapore", null);
        locationChoice.append("Tokyo", null);
 
        locationChoice.append("Cairo", null);
        locationChoice.append("Cape Town", null);
        locationChoice.append("London", null);
        locationChoice.append("Madrid", null);
        locationChoice.append("Moscow", null);
        locationChoice.append("Paris", null);
        locationChoice.append("Rome", null);
        
        detailsForm.append(locationChoice);        
        
        detailsForm.setCommandListener(this);
        
        outputForm.addCommand(backCommand);
        outputForm.addCommand(exitCommand);
        
        outputForm.setCommandListener(this);

        progressForm.append(progressGauge);
        progressForm.addCommand(cancelCommand);
        progressForm.setCommandListener(this);
        
        loginForm.addCommand(loginCommand);
        loginForm.addCommand(exitCommand);
        loginForm.append(usernameField);
        loginForm.append(passwordField);
        loginForm.setCommandListener(this);
                              
        weatherScreen.addCommand(backCommand);            
        weatherScreen.setCommandListener(this);
    }
    
    // -----------------------------------------------------------
    // Event Handlers
    // -----------------------------------------------------------

    /**
     * Display the progress screen for given the caption and text.
     *
     * @param  title    Title text to display on progress bar.
     * @param  caption  Caption text to display next to progress bar.
     */
    void showProgress(String title, String caption) {
        // The gauge is gone once an image has been shown
        clearForm(progressForm);
        progressForm.append(progressGauge);
        progressGauge.setValue(0);
        progressGauge.setLabel(caption);
        progressForm.setTitle(title);
    }
    
    /**
     * Disgplay the alert screen with the provided message.
     *
     * @param  s        Message to display in the alert screen.
     * @param  d        Displayable object to advance to after the alert screen
     *                  timeout expires
     */
    private void showAlert(String s,Screen d) {
        alert.setString(s);        
        if (d == null) {
            display.setCurrent(alert);
        }
        else {
            display.setCurrent(alert, d);
        }
    }
    
    /*
     *  Deletes all the displayed items in the given form.
     *
     *  @param frm Form to delete all the user fields.
     */
    public void clearForm(Form frm){
       for(int i = frm.size()-1; i >= 0; i--){
           frm.delete(i);
       }
    }

    // -----------------------------------------------------------
    // Event Handlers
    // -----------------------------------------------------------
    
    public void commandAction(Command command, Displayable displayable) {
        if (command == exitCommand) {
            destroyApp(true);
        }    
        else if (command == backCommand && displayable == weatherScreen){
           weatherScreen.clearImage();
        	display.setCurrent(detailsForm);
        }             
        else if (command == backCommand && displayable == outputForm){
        	display.setCurrent(detailsForm);
        }        
        else if (command == okCommand && displayable == detailsForm) {
            String m = validateLocation(locationChoice.getString(locationChoice.getSelectedIndex()));
            if (m == null) {
                // Remove spaces from the location name, for example,
                // Los Angeles is sent as LosAngeles
                requestData.add("location", stripSpaces(locationChoice.getString(locationChoice.getSelectedIndex())));
                showProgress("Loading ...", locationChoice.getString(locationChoice.getSelectedIndex()) + " weather data");
                display.setCurrent(progressForm);
                thread = new Thread(this);                                
                progressGauge.setValue(1);
                thread.start();
                progressGauge.setValue(5);
            }
            else {
                showAlert(m,detailsForm);
            }            
        }
        else if (command == aboutCommand) {
            About.show(display);
        }
        else if (command == cancelCommand) {
            new Alert("Cancel");                       
            // The loading thread no longer shows its reply
            thread = null;
            showAlert("Load cancelled",detailsForm);
        }
        else if (command == loginCommand) {
            //If user or password is empty then tell the used to enter the 
            // required details
                    if(usernameField.getString().equals("")||passwordField.getString().equals("")){
                        // Show a message to the user
                        showAlert("Username/Password can't be empty!",loginForm);
                    }
                    else{
                        // Log in from a thread of its own: the network may block
                        new Thread() {
                            public void run() {
                                loggedIn = checkLogin();
                                if (loggedIn) {
                                    display.setCurrent(detailsForm);
                                }
                                else{
                                    usernameField.setString("");
                                    passwordField.setString("");
                                    showAlert("Invalid Username/Password!", loginForm);
                                }
                            }
                        }.start();
                    }
        }
    }
    
    /** 
     * Check location provided 
     *
     * @return String containing the error message, or null if the location is valid
     */
    private String validateLocation(String locationValue) {
        String result = null;
        if (locationValue.equals("")) {
            result = "Enter weather location!";
        }
        return result;
    }
    
    public void run() {
        try {
        	Object httpResponseObject = this.http.post(this.getAppProperty("w"), requestData.toString(), true, false);
            
            // re-initialise the request data
            requestData = new RequestData(); 

            progressGauge.setValue(10);
           
            if (thread != Thread.currentThread()) {
                // The load was cancelled: its reply isn't shown
                return;
            }
            if (httpResponseObject != null) { 
                // Load an image only to compare its class with the response
	            Image icon = null;
    	        try {
    	        	icon = Image.createImage("/icons/sf.png");
                }
                catch (Exception ioe) {
                }

	            Image weatherImage = null;
                if (httpResponseObject.getClass().isInstance(icon)){
                    try {
		            weatherImage = Image.createImage((Image) httpResponseObject);
                   
		            clearForm(progressForm);
		           	weatherScreen.setImage(weatherImage);
		           	weatherScreen.refresh();
		           	display.setCurrent(weatherScreen);
		       }
		       catch (Exception ex) {
		       }		   
	            }
                else if (httpResponseObject.getClass().isInstance(new String())) {
                    
                    String unexpectedServerMessage =  (String) httpResponseObject;                    
                    clearForm(outputForm);
                    outputForm.append(unexpectedServerMessage);
    	            display.setCurrent(outputForm);
                }
            } 
            else {                
                showAlert("Error loading weather data for: " + locationChoice.getString(locationChoice.getSelectedIndex()),detailsForm);
            }
        }
        catch (IOException ex) {
            requestData = new RequestData();
            if (thread == Thread.currentThread()) {
                showAlert("Error loading weather data for: " + locationChoice.getString(locationChoice.getSelectedIndex()),detailsForm);
            }
        }
    }
    
    /*
     * Check with the server whether the username and password entered
     * by the user are correct
     *
     * @return boolean result to return 
     */
    private boolean checkLogin(){
        boolean result = false;
       
         RequestData requestData = new RequestData();
        requestData.add("username",usernameField.getString() + this.getAppProperty("MIDlet-Name") + this.getAppProperty("MIDlet-Version"));
        requestData.add("password",passwordField.getString());
        
        
        try {
               // Post data to login to portal
        	   Object httpResponseObject = http.postKeepingCookies(this.getAppProperty("l"), requestData.toString(), true, false);            
               
               if (httpResponseObject != null) {
                   if (httpResponseObject.getClass().isInstance(new String())){
                       String reply =  (String) httpResponseObject;

                       if(reply.equals("true")){
                    	   result = true;                           
                       }
                   }
                   http.setCookiesEnabled(true);
               } 
               else {
                   showAlert("Check Username/Password.",loginForm);
               }                        
        }
        catch (IOException ex) {        
        }
        
        return result;
    }
    
    /**
     * Strip spaces from the given string.
     *
     * @param  s string to remove spaces from
     * @return string without spaces.
     */
    private String stripSpaces(String s) {
        String result = "";
        
        if (s != null) {
            for (int i = 0; i < s.length(); ++i) {            
                result += ((s.charAt(i) == ' ') ? "" : new String() + s.charAt(i));
            }
            
            return result;            
        }
        
        return result;
    }    
    
}
