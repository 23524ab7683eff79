/*
 * Holds session ticket data with tenant, user and vehicle codes and names, all as public fields.
 */
package com.veltatro.entity;

public class TicketEntity {
    public String ResultData;
    public String TenantCode;
    public String TenantName;
    public String Ticket;
    public String UserCode;
    public int index = 0;
    public String UserName;
    public String VehicleCode;
    public String VehicleName;
}
