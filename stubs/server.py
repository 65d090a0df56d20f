#!/usr/bin/env python3
"""Stand-in for the car wash's server, which this project does not hold: answers the app's two calls
(get_unlimited_vehicle, asign_service_new) from the customers in data.json beside it, kept in memory.
Usage: python3 stubs/server.py PORT"""
import json, os, sys
from http.server import BaseHTTPRequestHandler, HTTPServer

with open(os.path.join(os.path.dirname(__file__), "data.json")) as f:
    COMPANIES = json.load(f)


def customer(request):
    return COMPANIES.get(str(request.get("CompanyID")), {}).get(str(request.get("CustomerID")))


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        request = json.loads(self.rfile.read(int(self.headers["Content-Length"])))
        if self.path == "/get_unlimited_vehicle":
            found = customer(request)
            answer = {"Data": found["vehicles"] if found else [], "Message": "Success"}
        elif self.path == "/asign_service_new":
            info = request.get("VehicleInfo") or {}
            found = customer(info)
            vehicle = next((v for v in found["vehicles"] if v["VehicleID"] == info.get("VehicleID")), None) if found else None
            if vehicle is None:
                answer = {"Message": "Object not found: no such vehicle for this customer"}
            elif not found["card_on_file"]:
                answer = {"Message": "Credit card missing: add one in payment settings"}
            else:
                vehicle["Subscription"] = {k: info.get(k) for k in ("ServiceID", "Price", "ServiceType", "UnlmitedDuration")}
                answer = {"Message": "Unlimited " + str(info.get("ServiceID")) + " assigned to " + vehicle["Vehicle"]}
        else:
            return self.send_error(404)
        body = json.dumps(answer).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


HTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
