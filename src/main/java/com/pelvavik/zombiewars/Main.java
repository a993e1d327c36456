/*
 * Hosts the game as an Android activity: loading the class loads a native library, then onCreate
 * builds one helper per platform service (purchasing, pop-ups, connectivity, ads, ratings,
 * accounts, Facebook, notifications). Each lifecycle callback then forwards to the helpers that
 * need it, so the helpers live and die with the activity. Activity results go to purchasing first
 * and reach Facebook only when purchasing declines them.
 */
package com.pelvavik.zombiewars;

import AppBase.NuroEngineX.Device;
import AppBase.NuroEngineX.MainActivity;

import AppRater.NuroEngineX.AppRater;

import ChartBoost.NuroEngineX.ChartBoostIntegration;

import android.content.Intent;
import android.os.Bundle;

import devices.NuroEngineX.Account;
import devices.NuroEngineX.InternetConnection;
import devices.NuroEngineX.OpenUrl;
import devices.NuroEngineX.PopUp;

import facebook.nuroenginex.FacebookX;

import inAppPurchase.NuroEngineX.Purchasing;

import notifications.nuroenginex.NotificationsAndroid;

import webRequest.NuroEngineX.WebRequestImplementation;

public class Main extends MainActivity
{
    /**
     * Runs once, at class initialization and before any instance exists, so native code is loaded
     * before onCreate. If the fallback load also fails, its error propagates and the class cannot
     * be initialized.
     */
    static
    {
        try
        {
            
            //Falls back to the debug library when the release one is missing
            System.loadLibrary( "Gamerelease" );
        }
        catch(UnsatisfiedLinkError kError)
        {
            System.loadLibrary( "Gamedebug" );
        };
    };

    private FacebookX m_kFacebook;
    
    private Device m_kDevice;
    private Account m_kAccount;
    private AppRater m_kAppRater;
    
    private OpenUrl m_kOpenUrl;
    private ChartBoostIntegration m_kChartBoost;
    
    private WebRequestImplementation m_kWebRequest;
    
    private InternetConnection m_kInternetConnection;
    
    private PopUp m_kPopUp;
    private Purchasing m_kPurchasing;
    private NotificationsAndroid m_kNotificationsAndroid;
    
    @Override
    protected void onCreate (Bundle kSavedInstanceState) 
    {
        // The base activity is created before any helper is given this activity.
        super.onCreate(kSavedInstanceState);
        m_kPurchasing = new Purchasing( this );
        m_kPopUp = new PopUp( this );
        m_kInternetConnection = new InternetConnection( this );
        //Setup Web Request.
        m_kWebRequest = new WebRequestImplementation();
        m_kChartBoost = new ChartBoostIntegration( this );
        m_kOpenUrl = new OpenUrl( this );
        m_kAppRater = new AppRater( this );
        m_kDevice = new Device( );
        m_kAccount = new Account( this );
        // Facebook gets the saved state plus the friend-picker layout and fragment ids from R.
        m_kFacebook = new FacebookX( this, kSavedInstanceState,
                R.layout.pick_friends_activity,
                R.id.friend_picker_fragment );
        // Notifications get the app icon and this activity class.
        m_kNotificationsAndroid = new NotificationsAndroid( this, R.drawable.icon, Main.class );
        
    };
    
    
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        m_kPurchasing.destroy();
        m_kPopUp.destroy();
        m_kInternetConnection.destroy();
        m_kChartBoost.destroy();
        m_kFacebook.onDestroy();
    };
    
    @Override
    protected void onStart()
    {
        super.onStart();
        m_kFacebook.onStart();
    }
    

    @Override
    protected void onStop()
    {
        super.onStop();

        m_kFacebook.onStop();
    };

    @Override
    protected void onPause()
    {
        super.onPause();
        // Paired with register in onResume, so each pause undoes the registration made by the
        // preceding resume.
        m_kInternetConnection.unregister();
        m_kFacebook.onPause();
    };

    @Override
    protected void onResume()
    {
        super.onResume();
        m_kChartBoost.onResume();

        m_kInternetConnection.register();
        m_kFacebook.onResume();
    };

    @Override
    protected void onSaveInstanceState(Bundle kOutState) 
    {
        // Facebook writes into the bundle before the base class saves it.
        m_kFacebook.onSaveInstanceState( kOutState );
        super.onSaveInstanceState( kOutState );
    };

    @Override
    protected void onActivityResult(int nRequestCode, int nResultCode, Intent kData)
    {
        // A true return means purchasing handled the result, so neither the base class nor
        // Facebook sees it.
        if( m_kPurchasing.onActivityResult( nRequestCode, nResultCode, kData )  == false)
        {
            super.onActivityResult(nRequestCode, nResultCode, kData);
            m_kFacebook.onActivityResult( nRequestCode, nResultCode, kData );
        };
        
    };


};
