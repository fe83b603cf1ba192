-- X12 837 claims of the EDI import (edi.format=837), written by Edi837Worker
-- (com/taldavel/dataport/execute/escort/edi/fmt837/worker-sql-stmnts.properties). Needs sql/edi.sql first (app.edi_file).
CREATE SCHEMA IF NOT EXISTS app;

-- one row a transaction (ST..SE); type P professional (005010X222), I institutional (005010X223), U other;
-- transaction: the transaction as JSON, without its billing providers
CREATE TABLE IF NOT EXISTS app.edi_837_transaction (
    id               serial PRIMARY KEY,
    edi_file_id      integer NOT NULL REFERENCES app.edi_file (id),
    interchange_date timestamp,
    submit_date      timestamp,
    type             char(1) NOT NULL,
    transaction_num  integer NOT NULL,
    transaction      text,
    invalid          boolean NOT NULL DEFAULT false,
    error_msg        text
);

-- billing (B) and pay-to (P) providers, stored once for the same type, name, address, NPI and taxonomy code;
-- provider: the provider loop as JSON, without its pay-to provider and subscribers
CREATE TABLE IF NOT EXISTS app.edi_837_provider (
    id            serial PRIMARY KEY,
    type          char(1) NOT NULL,
    name          text,
    address       text,
    npi           text,
    taxonomy_code text,
    provider      text
);

-- claim and subscriber: JSON; claim_date: end of the statement period (DTP*434),
-- service_date: end of the first service line's date (DTP*472)
CREATE TABLE IF NOT EXISTS app.edi_837_claim (
    id                  serial PRIMARY KEY,
    transaction_id      integer NOT NULL REFERENCES app.edi_837_transaction (id),
    claim_id            text NOT NULL,
    account             text,
    unit                text,
    total_charge        numeric(12,2),
    billing_provider_id integer NOT NULL REFERENCES app.edi_837_provider (id),
    payto_provider_id   integer REFERENCES app.edi_837_provider (id),
    claim               text,
    subscriber          text,
    claim_date          timestamp,
    service_date        timestamp
);
