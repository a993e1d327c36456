/*
 * Builds one fixed string by joining seven string literals in a set order. createKey is the only
 * public method, and each call rebuilds the string and returns equal text.
 */
package com.pelvavik;

public class PublicKey
{
    /**
     * Appends the fragments first to seventh. Reordering them or editing any literal changes the
     * returned text, and nothing here checks its format.
     */
    public String createKey()
    {
        String kPublicKey = "";
        kPublicKey += firstKeyPart();
        kPublicKey += secondKeyPart();
        kPublicKey += thirdKeyPart();
        kPublicKey += fourthKeyPart();
        kPublicKey += fifthKeyPart();
        kPublicKey += sixthKeyPart();
        kPublicKey += seventhKeyPart();
        return kPublicKey;
    }
    
    private String firstKeyPart()
    {
        return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAivVG4HkOqZcN/joDK";
    }
    
    private String secondKeyPart()
    {
        return "j+IwvaDSc/SN23ZeYGAP/LSDgQ0hBroSXfxCTf4w3SOo2QbalKMTE7NBBDFsM";
    }
    
    private String thirdKeyPart()
    {
        return "hLExxWGEk3b9JdfD8nx8ApitfbZ7q62weHev0awZqZnLB1kj6CRhCbSvLQ5OW";
    }
    
    private String fourthKeyPart()
    {
        return "mrGKY3LDesgPHtndz9VQmXz/8GXay8fkhFhdai1fJ5oOn92SSb7zJJCWlHAjb";
    }
    
    private String fifthKeyPart()
    {
        return "IcHqK0oBgIYqvrIs36pj4KbVe7XQJ8/olMJEcRLGJV8uuYXNsGtKwgLWuDlV6";
    }
    
    private String sixthKeyPart()
    {
        return "0GV5aE2757DJ61fxFvPYd2RGV3vFnAZwOsfWzKonqWkj86rtXlcxygdaH4iJq";
    }
    
    private String seventhKeyPart()
    {
        // Closes the chain, so this fragment always forms the end of createKey's result.
        return "C7zCA5vMYXSvA8ECWm9wIDAQAB";
    }
}
