/*
 * Part of the backend stand-in (see BackendServer): the store endpoints, computed from the data.
 */
package stub.backend;

class StoreRoutes {

    StoreRoutes(BackendServer server) {
    }
}
