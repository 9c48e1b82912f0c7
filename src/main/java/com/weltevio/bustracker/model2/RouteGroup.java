/*
 * Plain data holder for a named group of items under a route id.
 */
package com.weltevio.bustracker.model2;

import java.util.List;

public class RouteGroup {

    public String name;
    public String code;
    public String routeId;
    public List items;

}
