package com.dralatix.core.networking.retrofit;

import java.security.SecureRandom;
import java.util.ArrayList;

/**
 * This class represents the body of a JSON Request sent to the QP Server
 */
public class QPJsonRequestBody {
    protected String id;
    static int ID_DEFAULT = -1;
    private static int ID_COUNTER = ID_DEFAULT;
    public String method;
    public ArrayList<Object> params;

    /**
     * RPC 2.0
     * {"params": [{"organizationId": "<organization-id>"}], "id": 1431500183894, "method": "OrganizationConfiguration.readOrganizationId"}
     */

    public QPJsonRequestBody(int id, String method, ArrayList<Object> objects) {
        this.id = id < 1 ? getNextID() + "" : id + "";
        this.method = method;
        this.params = objects;
    }

    /**
     * This default constructor will provide a local Request ID
     */
    public QPJsonRequestBody() {
        this.id = getNextID() + "";
    }

    /**
     * Returns an iterative number, starting from a randomly generated
     * number based on a secure random class
     */
    protected int getNextID() {
        if (ID_COUNTER == ID_DEFAULT) {
            SecureRandom rng = new SecureRandom();
            ID_COUNTER = Math.abs(rng.nextInt());
        }
        return ID_COUNTER++;
    }

    public String getId() {
        return id;
    }

}
