package com.dralatix.core.networking.retrofit;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.utility.TextUtility;

import java.lang.reflect.Type;

/**
 * This class will be used when deserializing the Network Response from the QP JSON-RPC Protocol
 */
public class QPJsonRequestResponseDeserializer implements JsonDeserializer<QPJsonRequestResponse> {

    QMContext mQMContext;

    public QPJsonRequestResponseDeserializer(QMContext context){
        this.mQMContext = context;
    }

    @Override
    public QPJsonRequestResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext deserializationOperations) throws JsonParseException {
        boolean isValidResponse = true;
        JsonObject jobject = (JsonObject) json;

        String success = "";                                        //This field is REQUIRED in the QP Protocol
        try {
            success = jobject.get("success").getAsString();
        } catch (Exception e) {
            QL.with(mQMContext, this).w("QP PROBLEM - QP returns 200 OK with no success in the response. https://docs.example/wiki/display/product/JSON+RPC+Success+and+Error+Format");
            isValidResponse = false;
        }

        String id = "";                                            //This field is REQUIRED in the QP Protocol
        try {
            id = jobject.get("id").getAsString();
        } catch (Exception e) {
            QL.with(mQMContext, this).w("QP PROBLEM - QP returns 200 OK with no id in the response. https://docs.example/wiki/display/product/JSON+RPC+Success+and+Error+Format");
            isValidResponse = false;
        }

        String result = "";
        try {
            result = jobject.get("result").toString();
        } catch (Exception e) {
            if(success.equals("true")){
                QL.with(mQMContext, this).w("QP PROBLEM - QP returns 200 OK with success true but has no result in the response. https://docs.example/wiki/display/product/JSON+RPC+Success+and+Error+Format");
                isValidResponse = false;
            }
        }

        String error = "";
        try {                                                   //This field is REQUIRED in the QP Protocol, if the response requires an Error.
            error = jobject.get("error").toString();
            if (!error.equalsIgnoreCase("null")) {
                error = jobject.get("error").getAsString();
            }
        } catch (Exception e) {
            if (success.equals("false")) {
                QL.with(mQMContext, this).w("QP PROBLEM - QP returns 200 OK with success false but has no error in the response. https://docs.example/wiki/display/product/JSON+RPC+Success+and+Error+Format");
                isValidResponse = false;
            }
        }

        /**
         * If there is no result, fall back to the data inside the parameters field
         */
        try {
            if (TextUtility.isEmpty(result)) {
                result = jobject.get("parameters").toString();
            }
        } catch (Exception e) {
            if (success.equals("false")) {
                QL.with(mQMContext, this).w("QP PROBLEM - QP returns 200 OK with success false but has no error in the response. https://docs.example/wiki/display/product/JSON+RPC+Success+and+Error+Format");
                isValidResponse = false;
            }
        }

        /**
         * Check if Success is true or false, and if false there must be an error message
         */
        if (!success.equals("true") && TextUtils.isEmpty(error)) {
            isValidResponse = false;
            QL.with(mQMContext, this).w("Success is false, but the error message was not provided.");
        }
        /**
         * If we are not able to retrieve a result AND get an error from the response : an error must have happened
         */
        if (TextUtils.isEmpty(result) && TextUtils.isEmpty(error)) {
            QL.with(mQMContext, this).w("QP PROBLEM - QP returns 200 OK with no result or error in the response. https://docs.example/wiki/display/product/JSON+RPC+Success+and+Error+Format");
            isValidResponse = false;
        }
        if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(error)) {
            QL.with(mQMContext, this).w("QP PROBLEM - QP returns 200 OK with both result and error in the response. https://docs.example/wiki/display/product/JSON+RPC+Success+and+Error+Format");
            isValidResponse = false;
        }
        if(jobject.has("isOk") || jobject.has("isError")){
            QL.with(mQMContext, this).w("QP PROBLEM - QP returns 200 OK with isOK or isError. https://docs.example/wiki/display/product/JSON+RPC+Success+and+Error+Format");
            isValidResponse = false;
        }
        return new QPJsonRequestResponse(success, id, result, error,isValidResponse);
    }
}
