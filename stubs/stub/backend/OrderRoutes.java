/*
 * Part of the backend stand-in (see BackendServer): the order endpoints, computed from the data.
 */
package stub.backend;

class OrderRoutes {

    OrderRoutes(BackendServer server) {
    }
}
