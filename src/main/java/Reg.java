import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Screen;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;

public class Reg extends MIDlet implements CommandListener {

    private Display display = null;
    
    // Registration form and the form showing stored user details
    private Form registrationForm = null;
    private Form detailsForm = null;
    
    private Gauge progressGauge = null;
    private Alert alert = null;
    
    // Commands that appear on forms
    private Command exitCommand = null;
    private Command okCommand = null;
    private Command aboutCommand = null;
    private Command cancelCommand = null;
    private Command registerCommand = null;

    // User prompt fields
    private TextField usernameField =  null;
    private TextField firstNameField =  null;
    private TextField lastNameField =  null;
    
    private TextField emailField =  null;
    
    private TextField mobileField =  null;
    
    // Http Request Data to post to server     
    private RequestData requestData = null;
    
    // Persistent storage for username/password
    private RecordStore recordStore = null;
    private String emptyText = "";
    private RecordEnumeration recordEnumeration =  null;
    private RecordFilter recordFilter = null;
    private int attempts;
    private byte[] data;
    
    private UserStore userStore = null;
    
    // Order of displayed user details
    private int usernameIndex = 1;
    private int passwordIndex = 2;
    private int firstNameIndex = 3;
    private int lastNameIndex = 4;
    private int emailIndex = 5;
    private int mobileIndex = 6;

    // -----------------------------------------------------------
    // Overridden MIDlet methods
    // -----------------------------------------------------------
    
    /**
    * Create the UI forms and set the initial form
    */ 
    public void startApp() {
        initComponents();    
        
        // Check is user is already registered, after registration
        // user data is stored in a Record Store (see the
        // submitRegistration method below). Users already registered
        // will see their details on this form. 
        try {
            userStore.create("UserDetails");
            userStore.open("UserDetails");
            userStore.enumerate();
            byte [] userDetails  = userStore.nextRecord();
            if(userDetails != null){
                detailsForm.addCommand(exitCommand);
                
                detailsForm.append("Username\n");
                detailsForm.append(new String(userStore.getRecord(usernameIndex)));
                detailsForm.append("\nPassword\n");
                detailsForm.append(new String(userStore.getRecord(passwordIndex)));
                detailsForm.append("\nFirst-Name\n");
                detailsForm.append(new String(userStore.getRecord(firstNameIndex)));
                detailsForm.append("\nLast-Name\n");
                detailsForm.append(new String(userStore.getRecord(lastNameIndex)));
                detailsForm.append("\nEmail\n");
                detailsForm.append(new String(userStore.getRecord(emailIndex)));
                detailsForm.append("\nMobile Number\n");
                detailsForm.append(new String(userStore.getRecord(mobileIndex)));
                detailsForm.append("\n\nGo to our website to update your details.");
                
                detailsForm.setCommandListener(this);
                this.showAlert("You are already registered ",detailsForm);
            }
            else{
                // Show the splash screen followed by the registration form    
                showSplash(display,registrationForm,2000,"/icons/sf.png");
            }
        }
        catch(Exception ex){
        }
    }
    
    /*
     * Free resources when pausing the midlet 
     */
    public void pauseApp() {
        display = null;
        progressGauge = null;
        alert = null;
        usernameField = null;
        firstNameField = null;
        lastNameField = null;        
        emailField = null;
        mobileField = null;
        exitCommand = null;
        okCommand = null;
        aboutCommand = null;
        cancelCommand = null;
        registerCommand = null;
        registrationForm = null;
        requestData = null;
    }
    
    /** 
     *  Exit button handlers
     */
    public void destroyApp(boolean unconditional) {
        if (unconditional) {
            userStore.close();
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
    
    /** This method initializes UI of the application. */
    private void initComponents() {
        display = Display.getDisplay(this);
        progressGauge = new Gauge("Progress", false, 10, 0);
        alert = new Alert("Alert");       
        
        usernameField = new TextField("User Name", null, 25, TextField.ANY);
        firstNameField = new TextField("First Name", null, 25, TextField.ANY);
        lastNameField = new TextField("Last Name", null, 25, TextField.ANY);
        
        emailField = new TextField("Email", null, 50, TextField.ANY);
        
        mobileField = new TextField("Mobile Number", null, 25, TextField.ANY);
        
        exitCommand = new Command("Exit", Command.EXIT, 1);
        okCommand = new Command("OK", Command.SCREEN, 1);
        aboutCommand = new Command("About", Command.HELP, 30);           
        cancelCommand = new Command("Cancel", Command.CANCEL, 2);
        registerCommand = new Command("Register", Command.SCREEN, 2);
        
        detailsForm = new Form("Your Details"); 
        registrationForm = new Form("Registration");
        
        requestData = new RequestData(); 
        userStore = new UserStore();
        
        registrationForm.addCommand(registerCommand);
        registrationForm.addCommand(exitCommand);
        
        registrationForm.append(firstNameField);
        registrationForm.append(lastNameField);
        registrationForm.append(usernameField);
        
        registrationForm.append(emailField);
        registrationForm.append(mobileField);
        
        registrationForm.setCommandListener(this);
    }
    
    // -----------------------------------------------------------
    // Event Handlers
    // -----------------------------------------------------------
    
    public void commandAction(Command command, Displayable displayable) {
        if (command == exitCommand) {
            destroyApp(true);
        }
        else if (command == registerCommand && displayable == registrationForm) {
            String message = validateForm();
            if (!message.equals("")) {
                showAlert(message, registrationForm);
            }
            else {
                // Post from a thread of its own: the network may block
                new Thread() {
                    public void run() {
                        if (submitRegistration()) {
                            // Replace the registration fields with a confirmation message
                            clearForm(registrationForm);
                            registrationForm.append("Thank-you for registering.\nYou may now use the " + getAppProperty("MIDlet-Name") + " midlet");
                            registrationForm.addCommand(exitCommand);
                            registrationForm.setCommandListener(Reg.this);
                            display.setCurrent(registrationForm);
                        }
                    }
                }.start();
            }
        }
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
     * Post registration details to the server. The required details
     * are firstname, lastname, username, email and the mobile phone number.
     *
     * @return true if the registration was processed successfully; false, otherwise
     */
    private boolean submitRegistration(){
        boolean result = false;
        requestData.add("firstName",firstNameField.getString());
        requestData.add("lastName",lastNameField.getString());
        requestData.add("username",usernameField.getString() + this.getAppProperty("MIDlet-Name") + this.getAppProperty("MIDlet-Version"));
        requestData.add("email",emailField.getString());
        requestData.add("mobileNumber",mobileField.getString());
        
        HttpHelper http = new HttpHelper();
        try {
            String url = this.getAppProperty("Reg");
            Object httpResponseObject = http.post(url, requestData.toString(), true, false);

            // re-initialise the request data
            requestData = new RequestData(); 
            
            if (httpResponseObject != null) { 
                if (httpResponseObject.getClass().isInstance(new String())) {
                    String serverResonse = (String) httpResponseObject;
                    if (serverResonse.equals("userExists")){
                        showAlert("User name exists Try another",registrationForm);
                    }
                    else if (serverResonse.equals("numberExists")){
                        showAlert("Mobile Number already registered",registrationForm);
                    }
                    else if (http.warningMessage != null) {
                        showAlert(serverResonse,registrationForm);
                    }
                   else {
                        // Any other reply with an OK status means the user has
                        // succesfully been registered - store the reply as the
                        // password together with the user details in a
                        // RecordStore to hide the registration form. If a
                        // registered user needs to edit their details, they should
                        // do so through the portal.   
                       userStore.addRecord(usernameField.getString());
                       userStore.addRecord(serverResonse);
                       userStore.addRecord(firstNameField.getString());
                       userStore.addRecord(lastNameField.getString());
                       userStore.addRecord(emailField.getString());
                       userStore.addRecord(mobileField.getString());
                       
                       result = true;
                    }
                }
            }
            else {
                showAlert("Error loading url: ",registrationForm);
            }
        }
        catch (IOException ex) {
            requestData = new RequestData();
            showAlert("Error loading url: ",registrationForm);
        }
        return result;
    }
    
    /** 
     * Check form filled in and valid
     * 
     @return String containing message of valid error occured
     */
    private String validateForm() {
        String message = new String("");
        
        if (firstNameField.getString().equals("")){
            message = "Enter first name";
        }
        else if (lastNameField.getString().equals("")){
            message = "Enter last name";
        }
        else if (usernameField.getString().equals("")){
            message = "Enter a username name";
        }
        else if (emailField.getString().equals("")){
            message = "Enter email address";
        }
        else if (mobileField.getString().equals("")){
            message = "Enter mobile phone number";            
        }     
        return message;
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
}
